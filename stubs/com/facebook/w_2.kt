// Stand-in for the app-events SDK's start point, in the obfuscated name the app calls (an ad service).
package com.facebook

import android.content.Context

object w_2 {
    var applicationContext: Context? = null
        private set
    var autoLogAppEventsEnabled = true

    /** Starts the SDK with the application context. */
    fun O(context: Context) {
        applicationContext = context.applicationContext
    }

    /** Whether the SDK logs app events by itself. */
    fun p(): Boolean = autoLogAppEventsEnabled
}
