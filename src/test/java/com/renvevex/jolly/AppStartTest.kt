package com.renvevex.jolly

import android.app.Notification
import android.app.NotificationManager
import android.content.pm.ApplicationInfo
import android.view.WindowManager
import cn.rongcloud.im.wrapper.flutter.RCIMWrapperEngine
import com.facebook.FacebookSdk
import com.renvevex.jolly.imDefine.CustomizationMessage
import com.renvevex.jolly.imDefine.PhoneCreateMessage
import com.renvevex.jolly.imDefine.PrivateSystemMessage
import io.rong.imlib.model.MessageContent
import io.rong.push.PushType
import io.rong.push.RongPushClient
import io.rong.push.notification.PushNotificationMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun appStartsFromItsManifestAndBothChannelsAnswer() {
        assertTrue(app is MyApplication)
        val activity = startApp()
        assertSame(app, FacebookSdk.applicationContext)
        assertEquals(true, send(activity, "JollyMethod", "clearFcmNotification"))
        assertEquals(true, send(activity, "@@my_app_plugin##_", "getNotificationEnabled"))
    }

    @Test
    fun pushListenerRecordsArrivalsAndLeavesClicksToTheClient() {
        val listener = RongPushClient.listener!!
        val message = PushNotificationMessage()
        assertFalse(listener.preNotificationMessageArrived(app, PushType.GOOGLE_FCM, message))
        assertSame(message, RongPushClient.arrivedMessages.last())
        assertFalse(listener.onNotificationMessageClicked(app, PushType.GOOGLE_FCM, message))
    }

    @Test
    fun activityRegistersMessageTypesThatComeBackFromTheirBytes() {
        startApp()
        val types = RCIMWrapperEngine.getInstance().messageContentClassList
        assertEquals(listOf(PhoneCreateMessage::class.java, CustomizationMessage::class.java, PrivateSystemMessage::class.java), types)
        for (type in types) {
            val message = type.getConstructor(String::class.java).newInstance("hi 你好") as MessageContent
            val decoded = type.getConstructor(ByteArray::class.java).newInstance(message.encode())
            assertEquals("hi 你好", type.getMethod("getContent").invoke(decoded))
        }
    }

    @Test
    fun screenshotsAreBlockedUnlessTheAppIsDebuggable() {
        assertTrue(startApp().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        assertEquals(0, startApp().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun clearFcmNotificationRemovesShownNotifications() {
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        notifications.notify(1, Notification())
        assertEquals(true, send(startApp(), "JollyMethod", "clearFcmNotification"))
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun pushClickParamsAreDeliveredOnce() {
        val activity = startApp("{\"id\":7}")
        assertEquals("{\"id\":7}", send(activity, "JollyMethod", "getFcmPushClickItemParams"))
        assertEquals("", send(activity, "JollyMethod", "getFcmPushClickItemParams"))
        assertEquals("", send(startApp(), "JollyMethod", "getFcmPushClickItemParams"))
    }
}
