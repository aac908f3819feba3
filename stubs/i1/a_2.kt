// Stand-in for the app-events SDK's thread check handler, in its obfuscated name (an ad service).
package i1

object a_2 {
    var enabled = false

    fun a() {
        enabled = true
    }
}
