// Stand-in for the app-events SDK's ANR reporting handler (an ad service).
package com.facebook.internal.instrument.anrreport

object ANRHandler {
    var enabled = false

    fun enable() {
        enabled = true
    }
}
