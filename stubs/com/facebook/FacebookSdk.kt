// Stand-in for the app-events SDK's FacebookSdk (an ad service): it keeps what it was told.
package com.facebook

import android.content.Context

object FacebookSdk {
    var applicationContext: Context? = null
        private set
    private var autoLogAppEventsEnabled = true
    var debugEnabled = false
        private set
    var applicationId: String? = null
        private set
    var clientToken: String? = null
        private set
    val switches = HashMap<String, Boolean>()
    var isInitialized = false
        private set

    fun setIsDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun setApplicationId(applicationId: String) {
        this.applicationId = applicationId
    }

    fun setClientToken(clientToken: String) {
        this.clientToken = clientToken
    }

    fun X(enabled: Boolean) {
        switches["X"] = enabled
    }

    fun a0(enabled: Boolean) {
        switches["a0"] = enabled
    }

    fun Z(enabled: Boolean) {
        switches["Z"] = enabled
    }

    /** Starts the SDK with the application context. */
    fun sdkInitialize(context: Context) {
        applicationContext = context.applicationContext
    }

    /** Whether the SDK logs app events by itself. */
    fun getAutoLogAppEventsEnabled(): Boolean = autoLogAppEventsEnabled

    fun setAutoLogAppEventsEnabled(enabled: Boolean) {
        autoLogAppEventsEnabled = enabled
    }

    fun fullyInitialize() {
        isInitialized = true
    }
}
