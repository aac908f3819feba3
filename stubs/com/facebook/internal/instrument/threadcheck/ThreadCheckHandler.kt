// Stand-in for the app-events SDK's thread check handler (an ad service).
package com.facebook.internal.instrument.threadcheck

object ThreadCheckHandler {
    var enabled = false

    fun enable() {
        enabled = true
    }
}
