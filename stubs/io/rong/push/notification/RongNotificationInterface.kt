// Stand-in for the IM SDK push client's RongNotificationInterface: it cancels the app's notifications.
package io.rong.push.notification

import android.app.NotificationManager
import android.content.Context

object RongNotificationInterface {
    fun removeAllNotification(context: Context) {
        context.getSystemService(NotificationManager::class.java)!!.cancelAll()
    }
}
