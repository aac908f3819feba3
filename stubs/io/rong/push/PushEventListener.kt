// Stand-in for the IM SDK push client's PushEventListener: the callbacks MyApplication overrides.
package io.rong.push

import android.content.Context
import io.rong.push.notification.PushNotificationMessage

interface PushEventListener {
    fun preNotificationMessageArrived(context: Context, pushType: PushType, notificationMessage: PushNotificationMessage): Boolean

    fun afterNotificationMessageArrived(context: Context, pushType: PushType, notificationMessage: PushNotificationMessage)

    fun onNotificationMessageClicked(context: Context, pushType: PushType, notificationMessage: PushNotificationMessage): Boolean

    fun onThirdPartyPushState(pushType: PushType, action: String, resultCode: Long)

    fun onTokenReceived(pushType: PushType?, token: String?)

    fun onTokenReportResult(reportType: PushType?, code: Int, finalType: PushType?, finalToken: String?)
}
