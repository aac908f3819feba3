// Stand-in for the app-events SDK's ANR reporting handler, in its obfuscated name (an ad service).
package e1

object e_2 {
    var enabled = false

    fun c() {
        enabled = true
    }
}
