// Stand-in for the app-events SDK's error reporting handler (an ad service).
package com.facebook.internal.instrument.errorreport

object ErrorReportHandler {
    var enabled = false

    fun enable() {
        enabled = true
    }
}
