/*
 * Runs at process start and installs a push event listener on the RongCloud push client. Any
 * Throwable thrown during registration is logged and swallowed, so application startup continues
 * without the listener. The listener records an arrival event for each incoming notification and
 * logs clicks. The token, token-report and third-party state callbacks are empty.
 */
package com.renvevex.jolly

import android.content.Context
import android.util.Log
import io.flutter.app.FlutterApplication
import io.rong.push.PushEventListener
import io.rong.push.PushType
import io.rong.push.RongPushClient
import io.rong.push.notification.PushNotificationMessage

class MyApplication : FlutterApplication() {
    val tag: String = MyApplication::class.java.simpleName

    override fun onCreate() {
        super.onCreate()

        // Catching Throwable rather than Exception means errors raised by the push library are
        // also kept from crashing startup.
        try {
            registerPushListener()
        } catch (e: Throwable) {
            Log.e(tag, "初始化FCM错误")
            e.printStackTrace()
        }
    }

    /**
     * 注册FCM监听
     *
     */
    private fun registerPushListener() {
        RongPushClient.setPushEventListener(object : PushEventListener {
            override fun preNotificationMessageArrived(
                context: Context,
                pushType: PushType,
                notificationMessage: PushNotificationMessage
            ): Boolean {
                // Records an arrival for every notification that comes through this callback,
                // whatever its push type.
                RongPushClient.recordPushArriveEvent(context, pushType, notificationMessage)
                // Returns false for every message and does not change the message.
                return false
            }

            override fun afterNotificationMessageArrived(
                context: Context,
                pushType: PushType,
                notificationMessage: PushNotificationMessage
            ) {
            }

            override fun onNotificationMessageClicked(
                context: Context,
                pushType: PushType,
                notificationMessage: PushNotificationMessage
            ): Boolean {
                Log.d(tag, "onNotificationMessageClicked！")
                // Clicks are only logged; nothing from notificationMessage is read or forwarded
                // here.
                return false
            }

            override fun onThirdPartyPushState(
                pushType: PushType,
                action: String,
                resultCode: Long
            ) {
            }

            // Received tokens are ignored, so nothing in this class stores or forwards the push
            // token.
            override fun onTokenReceived(pushType: PushType?, token: String?) {
            }

            override fun onTokenReportResult(
                reportType: PushType?,
                code: Int,
                finalType: PushType?,
                finalToken: String?
            ) {
            }

        })
    }
}
