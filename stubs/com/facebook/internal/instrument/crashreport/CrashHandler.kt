// Stand-in for the app-events SDK's crash reporting handler (an ad service).
package com.facebook.internal.instrument.crashreport

object CrashHandler {
    var enabled = false

    fun enable() {
        enabled = true
    }
}
