// Stand-in for the app-events SDK's AppEventsLogger (an ad service): what is logged is kept in order.
package com.facebook.appevents

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import java.math.BigDecimal
import java.util.Currency

class AppEventsLogger private constructor() {
    fun logEvent(eventName: String) {
        events.add(Event(eventName))
    }

    fun logPurchase(purchaseAmount: BigDecimal, currency: Currency, parameters: Bundle) {
        events.add(Event("fb_mobile_purchase", purchaseAmount, currency, parameters))
    }

    data class Event(val name: String, val amount: BigDecimal? = null, val currency: Currency? = null, val parameters: Bundle? = null)

    companion object {
        val events = ArrayList<Event>()
        var activatedApplication: Application? = null
            private set

        fun newLogger(context: Context): AppEventsLogger = AppEventsLogger()

        fun activateApp(application: Application) {
            check(FacebookSdk.isInitialized) { "The SDK has not been initialized" }
            activatedApplication = application
        }
    }
}
