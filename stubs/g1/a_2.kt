// Stand-in for the app-events SDK's crash shield handler, in its obfuscated name (an ad service).
package g1

object a_2 {
    var enabled = false

    fun a() {
        enabled = true
    }
}
