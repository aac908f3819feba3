package app.plugin

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.renvevex.jolly.AWS_ID
import com.renvevex.jolly.AWS_SECRET
import com.renvevex.jolly.Failure
import com.renvevex.jolly.MainActivity
import com.renvevex.jolly.NoReply
import com.renvevex.jolly.Storage
import com.renvevex.jolly.startApp
import com.renvevex.jolly.withExitRefused
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowProcess
import java.io.File
import java.math.BigDecimal
import java.util.Currency

@RunWith(RobolectricTestRunner::class)
class AppPluginTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val activity: MainActivity by lazy { startApp() }

    private fun call(method: String, arguments: Map<String, Any?>? = null) =
        com.renvevex.jolly.send(activity, "@@my_app_plugin##_", method, arguments)

    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun cacheIsCountedThenCleared() {
        File(app.cacheDir, "a/b").apply { mkdirs() }.resolve("c").writeBytes(ByteArray(300))
        app.externalCacheDir!!.resolve("d").writeBytes(ByteArray(40))
        assertEquals(340L, call("getUserTotalCache"))
        assertEquals(true, call("clearUserCache"))
        assertEquals(0L, call("getUserTotalCache"))
        assertTrue(app.cacheDir.isDirectory && app.cacheDir.list()!!.isEmpty())
    }

    @Test
    fun notificationPermissionAndSettings() {
        assertEquals(true, call("getNotificationEnabled"))
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(false, call("getNotificationEnabled"))

        assertEquals(false, call("jumpNotificationSetting"))
        assertNull(started())
        val settings = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        shadowOf(app.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "Notifications" }
        })
        assertEquals(true, call("jumpNotificationSetting"))
        val intent = started()!!
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(app.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun installInfoComesFromThePackageManager() {
        @Suppress("DEPRECATION")
        app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        assertEquals(
            mapOf("firstInstallTime" to info.firstInstallTime, "lastUpdateTime" to info.lastUpdateTime, "installer" to "com.android.vending"),
            call("getApplicationInstallInfo")
        )
    }

    @Test
    fun screensAreOpenedInANewTask() {
        assertEquals(true, call("backToHome"))
        assertTrue(started()!!.hasCategory(Intent.CATEGORY_HOME))

        assertEquals(true, call("launchUrl", mapOf("url" to "https://example.org/a")))
        assertEquals("https://example.org/a", started()!!.dataString)
        assertEquals("-1", (call("launchUrl", mapOf("url" to " ")) as Failure).code)

        assertEquals(true, call("openMyGp"))
        val store = started()!!
        assertEquals("market://details?id=com.renvevex.jolly", store.dataString)
        assertTrue(store.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun countryIsTheNetworksElseTheLocales() {
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setNetworkCountryIso("jp")
        assertEquals("JP", call("getUserCountryName"))
        telephony.setNetworkCountryIso("")
        assertEquals("FR", call("getUserCountryName"))
    }

    @Test
    fun restartAppStartsTheLauncherOnAClearedTaskAndEndsTheProcess() {
        withExitRefused { call("restartApp") }
        val intent = started()!!
        assertEquals(ComponentName(app, MainActivity::class.java), intent.component)
        assertTrue(intent.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) == (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))

        shadowOf(app.packageManager).removeActivity(ComponentName(app, MainActivity::class.java))
        assertSame(NoReply, call("restartApp"))
        assertNull(started())
    }

    @Test
    fun uploadFileStoresTheBytesUnderPath() {
        val stored = File(Storage.dir, "${CloudUploader.BUCKET}/u/7/photo.jpg")
        val file = File(app.filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val upload = mapOf("awsId" to AWS_ID, "secret" to AWS_SECRET, "area" to "eu-west-1", "file" to file.path, "path" to "u/7/photo.jpg")
        assertEquals("u/7/photo.jpg", call("uploadFile", upload))
        assertArrayEquals(file.readBytes(), stored.readBytes())

        assertEquals("-1", (call("uploadFile", upload + ("file" to "/no/such/file")) as Failure).code)
        assertEquals("-1", (call("uploadFile", upload - "awsId") as Failure).code)
        val refused = com.renvevex.jolly.send(startApp(), "@@my_app_plugin##_", "uploadFile", upload + ("secret" to "wrong")) as Failure
        assertEquals("-1", refused.code)
        assertTrue(refused.message!!.isNotEmpty())
    }

    @Test
    fun facebookInitNeedsIdAndTokenAndRunsOnce() {
        assertEquals("-1", (call("facebookInit", mapOf("app_id" to "", "token" to "t")) as Failure).code)
        assertEquals("-1", (call("facebookInit", mapOf("app_id" to "42")) as Failure).code)
        AppEventsLogger.events.clear()
        assertEquals(true, call("facebookInit", mapOf("app_id" to "42", "token" to "t")))
        assertEquals(true, call("facebookInit", mapOf("app_id" to "43", "token" to "u")))
        assertEquals("42" to "t", FacebookSdk.applicationId to FacebookSdk.clientToken)
        assertSame(app, AppEventsLogger.activatedApplication)
        assertEquals(listOf(AppEventsLogger.Event("fb_mobile_activate_app")), AppEventsLogger.events)
    }

    @Test
    fun fbEventDispatchLogsPurchasesAndEvents() {
        assertEquals(false, call("fbEventDispatch", mapOf("name" to "level_up")))
        call("facebookInit", mapOf("app_id" to "42", "token" to "t"))
        AppEventsLogger.events.clear()
        assertEquals(true, call("fbEventDispatch", mapOf("name" to "buy", "amount" to 4.99)))
        assertEquals(true, call("fbEventDispatch", mapOf("name" to "level_up", "amount" to 0.0)))
        assertEquals("-1", (call("fbEventDispatch", mapOf("amount" to 1.0)) as Failure).code)
        val (purchase, event) = AppEventsLogger.events
        assertEquals(BigDecimal(4.99) to Currency.getInstance("USD"), purchase.amount to purchase.currency)
        assertEquals("4.99", purchase.parameters!!.getString("fb_num_items"))
        assertEquals(AppEventsLogger.Event("level_up"), event)
    }

    @Test
    fun deviceInfoIsRepliedFromAWorkerThread() {
        ShadowBuild.setManufacturer("Google")
        ShadowBuild.setModel("Pixel 7\nX")
        @Suppress("UNCHECKED_CAST")
        val info = call("getAppDeviceInfo") as Map<String, Any?>
        assertEquals(setOf("appVersion", "ua", "osName", "deviceName", "deviceMode", "adId"), info.keys)
        assertEquals("1.0.0.1", info["appVersion"])
        assertEquals("Google_Pixel 7X", info["deviceMode"])
        assertFalse((info["adId"] as String).isEmpty())
    }
}
