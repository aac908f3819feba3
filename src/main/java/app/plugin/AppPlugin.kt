/*
 * Exposes Android utilities to Flutter code over one MethodChannel. onAttachedToEngine registers
 * the handler and keeps the application context. onMethodCall then dispatches on the method name
 * to helpers that launch intents, read cache, device and locale data, forward events to the
 * Facebook SDK and start file uploads. Most branches reply synchronously, but uploadFile replies
 * later through UploadCallback and getAppDeviceInfo replies from a background thread. Helpers
 * dereference appContext with !!, so a call before attachment fails into the outer catch, and
 * fbEventDispatch does nothing until facebookInit has succeeded.
 */
package app.plugin

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.webkit.WebSettings
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.net.URLEncoder
import java.util.Currency
import java.util.Locale

class AppPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Assigned in onAttachedToEngine, so onDetachedFromEngine must not run before it or the
     * lateinit access throws.
     */
    private lateinit var channel: MethodChannel
    /**
     * Application context, not an Activity, so every startActivity below adds
     * FLAG_ACTIVITY_NEW_TASK. It stays null until attachment.
     */
    private var appContext: Context? = null
    /**
     * Set only by initFacebook after fullyInitialize. It blocks a second initialization and gates
     * fbEventDispatch.
     */
    private var facebookInitialized = false
    /**
     * Created lazily by getUploader and then reused for every later upload.
     */
    private var uploader: CloudUploader? = null

    override fun onAttachedToEngine(
        flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    ) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "@@my_app_plugin##_")
        channel.setMethodCallHandler(this)
        // Stored after the handler is set; a call arriving in between would hit a null context and
        // reach the outer catch.
        appContext = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            // A null method name returns without a reply. Unmatched names are answered with
            // notImplemented.
            when (call.method ?: return) {
                "backToHome" -> {
                    val homeIntent = Intent()
                    homeIntent.action = Intent.ACTION_MAIN
                    homeIntent.addCategory(Intent.CATEGORY_HOME)
                    // NEW_TASK is needed because the start comes from a non-Activity context; the
                    // app is only sent to the background, not finished.
                    homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    appContext!!.startActivity(homeIntent)
                    result.success(true)
                }

                "restartApp" -> {
                    try {
                        val packageName: String = appContext!!.packageName
                        val launchIntent: Intent? = getLaunchIntent(packageName)
                        if (launchIntent == null) {
                            Log.e("AppUtils", "Didn't exist launcher activity.")
                            // A package with no launcher activity returns here without replying to
                            // Flutter.
                            return
                        }
                        // CLEAR_TASK with NEW_TASK replaces the whole existing task with a fresh
                        // launcher instance before this process is killed.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        appContext!!.startActivity(launchIntent)
                        // The process ends right after the launch, so a successful restart never
                        // sends a reply.
                        Process.killProcess(Process.myPid())
                        System.exit(0)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.e("restartApp", e.message ?: "")
                        result.error("-1", e.message ?: "", null)
                    }
                }

                "clearUserCache" -> {
                    CacheManager.getInstance().clearUserCache(appContext!!)
                    result.success(true)
                }

                "launchUrl" -> {
                    // A null, empty or whitespace-only url is rejected before Uri.parse. Any other
                    // string is handed to the system, and startActivity throws into the outer
                    // catch if no app handles it.
                    val url = call.argument<String>("url")
                    if (url.isNullOrBlank()) {
                        result.error("-1", "url参数错误", null)
                        return
                    }
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    appContext!!.startActivity(intent)
                    result.success(true)
                }

                "openMyGp" -> {
                    // Opens this app's own store page.
                    val appPackName = appContext!!.packageName
                    openPlayStore(appContext!!, appPackName)
                    result.success(true)
                }

                "jumpNotificationSetting" -> {
                    val intent: Intent = NotificationHelper.getNotificationSettingIntent(appContext!!)
                    // An intent without an action means no settings screen was resolved, so
                    // nothing is launched and the reply is false.
                    if (TextUtils.isEmpty(intent.action)) {
                        result.success(false)
                        return
                    }
                    // setFlags replaces any flags the helper set, leaving only NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        appContext!!.startActivity(intent)
                        result.success(true)
                    } catch (e: Exception) {
                        Log.e("jumpNotificationSetting", e.message ?: "")
                        result.success(false)
                    }
                }

                "facebookInit" -> {
                    val facebookAppId = call.argument<String>("app_id")
                    if (null == facebookAppId || facebookAppId.isEmpty()) {
                        result.error("-1", "error facebook_app_id", null)
                        return
                    }
                    val facebookClientToken = call.argument<String>("token")
                    if (null == facebookClientToken || facebookClientToken.isEmpty()) {
                        result.error("-1", "error facebook_client_token", null)
                        return
                    }
                    // debugMode is always false from this path, and repeat calls after a
                    // successful init are ignored inside initFacebook.
                    initFacebook(facebookAppId, facebookClientToken, false)
                    result.success(true)
                }

                "getUserTotalCache" -> {
                    val userTotal = CacheManager.getInstance().getUserTotalCache(appContext!!)
                    result.success(userTotal)
                }

                "uploadFile" -> {
                    val secret = call.argument<String>("secret")
                    val awsId = call.argument<String>("awsId")
                    // Missing awsId or secret throws on !! and is reported by the outer catch.
                    // Once an uploader exists, these credentials are not used again.
                    val uploader = getUploader(awsId!!, secret!!)
                    val area = call.argument<String>("area")
                    // A null or empty area keeps the uploader's current area.
                    if (area != null && area.length > 0) {
                        uploader.setArea(area)
                    }
                    val path = call.argument<String>("path")
                    val file = call.argument<String>("file")
                    // No reply is sent here; UploadCallback answers with the path on success or an
                    // error on failure.
                    uploader.upload(file!!, path!!, appContext!!, UploadCallback(result, path))
                }

                "getUserCountryName" -> {
                    val countryName: String = getUserCountryCode()
                    result.success(countryName)
                }

                "fbEventDispatch" -> {
                    // Replies false rather than an error when facebookInit has not succeeded yet.
                    if (!facebookInitialized) {
                        result.success(false)
                        return
                    }

                    val eventName = call.argument<String>("name")
                    // Optional; when present and positive, logFacebookEvent records a purchase
                    // instead of a named event.
                    val amount = call.argument<Double>("amount")
                    eventName?.let {
                        logFacebookEvent(it, amount)
                        result.success(true)
                    } ?: run {
                        result.error("-1", "error name", null)
                    }
                }

                "getNotificationEnabled" -> {
                    val notificationEnabled = NotificationHelper.isNotificationEnabled(appContext!!)
                    result.success(notificationEnabled)
                }

                "getApplicationInstallInfo" -> {
                    AppInstallInfo.instance().collectInfo(result, appContext!!)
                }

                "getAppDeviceInfo" -> {
                    // Runs off the main thread, and the reply is sent from that thread.
                    collectDeviceInfoAsync(result)
                }

                else -> result.notImplemented()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // This error code is used only for a missing package; every other throwable becomes
            // code -1 with its message.
            result.error("Method not fount", e.message, null)
        } catch (e: Throwable) {
            e.printStackTrace()
            result.error("-1", e.message, null)
        }
    }

    private fun collectDeviceInfoAsync(result: MethodChannel.Result) {
        // AdvertisingIdClient.getAdvertisingIdInfo must not be called on the main thread, so the
        // whole collection runs on a new thread.
        Thread{ collectDeviceInfo(this@AppPlugin, result) }.start()
    }

    companion object {

        /**
         * Any failure while building the map discards the partial result and replies with an error
         * instead.
         */
        private fun collectDeviceInfo(plugin: AppPlugin, result: MethodChannel.Result) {
            try {
                val map = HashMap<String, Any?>(16)
                // getPackageInfoCompat is a member extension of AppPlugin, so it is only in scope
                // inside with(plugin).
                val packageInfo: PackageInfo = with(plugin) { appContext!!.getPackageInfoCompat() }
                map.put("appVersion", packageInfo.versionName + "." + plugin.getVersionCode(packageInfo))
                // The user agent is fully URL-encoded, so spaces become "+" and "/" becomes "%2F".
                map.put("ua", URLEncoder.encode(plugin.getUserAgent(), "utf-8"))
                map.put("osName", Build.VERSION.RELEASE ?: "")
                map.put("deviceName", plugin.getDeviceName())
                map.put("deviceMode", plugin.getDeviceMode())
                // An empty string when the ad ID is unavailable.
                map.put("adId", plugin.getAdvertisingId())

                result.success(map)
            } catch (e: Throwable) {
                e.printStackTrace()
                result.error("-1", e.message, null)
            }
        }
    }

    /**
     * An empty name logs nothing, and SDK failures are only logged, so the caller still gets true.
     */
    private fun logFacebookEvent(eventName: String, amount: Double?) {
        try {
            if (eventName.isEmpty()) return

            val logger: AppEventsLogger = AppEventsLogger.newLogger(appContext!!)
            // For example amount 9.99 logs a 9.99 USD purchase with fb_num_items "9.99", and
            // eventName is not sent. A null, zero or negative amount logs eventName on its own.
            if (amount != null && amount > 0) {
                val params = Bundle()
                // 设置事件参数
                params.putString("fb_num_items", amount.toString())
                logger.logPurchase(BigDecimal(amount), Currency.getInstance("USD"), params)
            } else {
                logger.logEvent(eventName)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e("appEventByFacebook", "" + e.message)
        }
    }

    /**
     * Returns "" when the client throws or reports a null or empty id.
     */
    private fun getAdvertisingId(): String {
        var advertisingId = ""
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext!!)
            val adId: String = adInfo.id ?: ""
            if (!TextUtils.isEmpty(adId)) {
                advertisingId = adId
            }
        } catch (e: Exception) {
            Log.e("获取ADID", "" + e.message)
            e.printStackTrace()
        }
        return advertisingId
    }

    /**
     * API 33 and later need the PackageInfoFlags overload; older versions use the int-flag call. A
     * missing package throws NameNotFoundException.
     */
    fun Context.getPackageInfoCompat(): PackageInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
        else @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0)

    /**
     * From API 28 longVersionCode also carries versionCodeMajor in its upper 32 bits. Before that,
     * only the int versionCode exists.
     */
    private fun getVersionCode(packInfo: PackageInfo): Long =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            packInfo.longVersionCode
        else @Suppress("DEPRECATION")
        packInfo.versionCode.toLong()

    /**
     * Returns "" unless both MODEL and MANUFACTURER are non-empty.
     */
    private fun getDeviceMode(): String {
        if (Build.MODEL.isNotEmpty()) {
            if (Build.MANUFACTURER.isNotEmpty()) {
                val encodedManufacturer = URLEncoder.encode(Build.MANUFACTURER, "utf-8")
                // For example "Google" and "Pixel 7" give "Google_Pixel 7", because the model is
                // printable ASCII and stays unencoded. The manufacturer is always URL-encoded.
                return "${encodedManufacturer}_${encodeUserAgent(Build.MODEL)}"
            }
        }

        return ""
    }

    /**
     * Reads the user-set name from the global "device_name" setting. A value of "My Phone" returns
     * "My+Phone", and a missing one returns "".
     */
    private fun getDeviceName(): String {
        val deviceName = Settings.Global.getString(appContext!!.contentResolver, "device_name")
        return if (deviceName != null && deviceName.length > 0) URLEncoder.encode(deviceName, "utf-8") else ""
    }

    /**
     * Only the first call's awsId and secret build the instance.
     */
    private fun getUploader(awsId: String, secret: String): CloudUploader {
        return uploader ?: CloudUploader(awsId, secret).let {
            uploader = it
            it
        }
    }

    /**
     * Returns null when the package has no launcher activity, which makes restartApp return early.
     */
    private fun getLaunchIntent(pkgName: String): Intent? {
        val className: String = getLauncherActivityName(pkgName)
        if (isBlank(className)) return null
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClassName(pkgName, className)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    private fun getLauncherActivityName(pkg: String): String {
        if (isBlank(pkg)) return ""
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setPackage(pkg)
        val pm: PackageManager = appContext!!.packageManager
        val info: List<ResolveInfo> = pm.queryIntentActivities(intent, 0)
        // Takes the first match when several launcher activities exist; an empty match list
        // returns "".
        return if (info.size == 0) {
            ""
        } else info[0].activityInfo.name
    }

    /**
     * From API 24 this is the first locale in the user's list; earlier versions have only the
     * single configuration locale.
     */
    private fun getLocale(mContext: Context): Locale? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mContext.resources.configuration.locales[0]
        } else mContext.resources.configuration.locale
    }

    /**
     * Falls back to "" if WebView cannot supply a default user agent.
     */
    private fun getUserAgent(): String {
        return try {
            WebSettings.getDefaultUserAgent(appContext!!)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Prefers the network country ISO uppercased, so "us" gives "US". Without telephony or a
     * network code, it uses the locale's country, and any exception yields "".
     */
    private fun getUserCountryCode(): String {
        try {
            val telephonyManager: TelephonyManager? = appContext!!.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (telephonyManager == null) {
                return getLocale(appContext!!)!!.country
            }

            val countryCodeValue: String = telephonyManager.networkCountryIso?: ""
            return if (countryCodeValue.isNotEmpty()) {
                countryCodeValue.uppercase()
            } else getLocale(appContext!!)!!.country
        } catch (e: Exception) {
            return ""
        }
    }

    // URL-encodes the value only when it contains characters outside printable ASCII
    private fun encodeUserAgent(userAgent: String): String {
        // An empty input returns "" at once.
        if (TextUtils.isEmpty(userAgent)) {
            return ""
        }
        // Newlines are stripped first, so "Pixel\n7" becomes "Pixel7" before the check.
        val sb = userAgent.replace("\n".toRegex(), "")
        var index = 0
        val length = sb.length
        while (index < length) {
            val c = sb[index]
            // Codes 32 to 126 are printable ASCII. The first character outside that range
            // URL-encodes the whole string, so "Café" gives "Caf%C3%A9"; otherwise the stripped
            // string is returned as is.
            if (c.code in 32..126) {
                index++
                continue
            }
            try {
                return URLEncoder.encode(sb, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                return ""
            }
        }
        return sb
    }

    /**
     * True for null, "" or a string made only of whitespace; the first non-whitespace character
     * returns false.
     */
    private fun isBlank(s: String?): Boolean {
        if (s == null) {
            return true
        }
        var i = 0
        while (i < s.length) {
            if (!Character.isWhitespace(s[i])) {
                return false
            }
            i++
        }
        return true
    }

    /**
     * An empty package launches nothing and skips the fallback.
     */
    private fun openPlayStore(context: Context, playPackage: String) {
        try {
            if (playPackage.length > 0) {
                val uri = Uri.parse("market://details?id=" + playPackage)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // Restricting the intent to the Play Store package makes startActivity throw when
                // that app is missing, which routes to the browser fallback below.
                goToMarket.setPackage("com.android.vending")
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(goToMarket)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The web fallback has no package restriction, and a failure here propagates to the
            // caller.
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + playPackage)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(goToMarket)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared; appContext and the cached uploader are kept.
        channel.setMethodCallHandler(null)
    }

    /**
     * Returns early when already initialized or before attachment. The flag is set only after
     * fullyInitialize completes, so a throw before that allows a retry.
     */
    fun initFacebook(facebookAppId: String, facebookClientToken: String, debugMode: Boolean) {
        if (facebookInitialized || appContext == null) return

        if (debugMode) {
            FacebookSdk.setIsDebugEnabled(true)
        }
        // The app id and client token are set before fullyInitialize so the SDK starts with them.
        FacebookSdk.setApplicationId(facebookAppId)
        FacebookSdk.setClientToken(facebookClientToken)
        FacebookSdk.X(true)
        FacebookSdk.a0(true)
        FacebookSdk.Z(true)

        FacebookSdk.fullyInitialize()
        facebookInitialized = true
        // Casting the application context to Application throws if the context is of another type.
        AppEventsLogger.activateApp(appContext as Application)
        activateFacebookApp()
    }

    /**
     * Logs the activation event name directly, and failures are only logged.
     */
    fun activateFacebookApp() {
        try {
            val logger = AppEventsLogger.newLogger(appContext!!)
            logger.logEvent("fb_mobile_activate_app")
        } catch (e: Exception) {
            Log.e("[Facebook]", "facebook启动" + e.message)
        }
    }

    /**
     * Bridges CloudUploader callbacks to the single Flutter reply, sending the upload path on
     * success or an error carrying the listener's message.
     */
    class UploadCallback(private val result: MethodChannel.Result, private val path: String) : UploadListener {
        override fun onFailure(message: String?) {
            result.error("-1", message, null)
        }

        override fun onSuccess() {
            result.success(path)
        }

        /**
         * Progress is not forwarded, because a MethodChannel result can only be answered once.
         */
        override fun onProgress(bytesCurrent: Long, bytesTotal: Long) {

        }
    }
}
