// Stand-in for the app-events SDK's error reporting handler, in its obfuscated name (an ad service).
package h1

object e_2 {
    var enabled = false

    fun d() {
        enabled = true
    }
}
