// Stand-in for the app-events SDK's crash shield handler, in its obfuscated name (an ad service).
package reporting

object b_2 {
    var enabled = false

    fun b() {
        enabled = true
    }
}
