// Stand-in for the app-events SDK's exception analyzer, switched on with the crash shield (an ad service).
package com.facebook.internal.instrument

object ExceptionAnalyzer {
    var enabled = false

    fun enable() {
        enabled = true
    }
}
