// Stand-in for the app-events SDK's crash reporting handler, in its obfuscated name (an ad service).
package f1

class c_2 {
    var enabled = false

    fun c() {
        enabled = true
    }

    companion object {
        @JvmField
        val b = c_2()
    }
}
