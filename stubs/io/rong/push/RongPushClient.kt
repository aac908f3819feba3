// Stand-in for the IM SDK's push client: it keeps the listener and records each arrival.
package io.rong.push

import android.content.Context
import io.rong.push.notification.PushNotificationMessage

object RongPushClient {
    var listener: PushEventListener? = null
        private set

    val arrivedMessages = ArrayList<PushNotificationMessage>()

    fun setPushEventListener(listener: PushEventListener) {
        this.listener = listener
    }

    /**
     * Only stores the message and ignores context and type, while the SDK reports the arrival.
     */
    fun recordPushArriveEvent(context: Context, pushType: PushType, message: PushNotificationMessage) {
        arrivedMessages.add(message)
    }
}
