// Stand-in for the app-events SDK's crash shield handler (an ad service).
package com.facebook.internal.instrument.crashshield

object CrashShieldHandler {
    var enabled = false

    fun enable() {
        enabled = true
    }
}
