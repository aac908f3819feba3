/*
 * Hosts the Flutter UI and connects it to native code. onCreate initializes the Facebook SDK,
 * binds a "JollyMethod" method channel to this activity, sets the window's secure flag on
 * non-debuggable builds, registers three custom message content classes with the RongCloud IM
 * wrapper engine, and adds AppPlugin to the engine. Dart calls then arrive in onMethodCall, which
 * either clears push notifications or returns the launching intent's "message" extra at most once.
 * The channel and plugin setup both use flutterEngine!!, so they rely on super.onCreate having
 * attached the engine first.
 */
package com.renvevex.jolly

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import app.plugin.AppPlugin
import cn.rongcloud.im.wrapper.flutter.RCIMWrapperEngine
import com.facebook.FacebookSdk
import com.renvevex.jolly.imDefine.CustomizationMessage
import com.renvevex.jolly.imDefine.PhoneCreateMessage
import com.renvevex.jolly.imDefine.PrivateSystemMessage
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.rong.push.notification.RongNotificationInterface
import org.json.JSONException

class MainActivity : FlutterActivity(), MethodChannel.MethodCallHandler {
    private val tag: String = MainActivity::class.java.simpleName

    lateinit var methodChannel: MethodChannel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FacebookSdk.sdkInitialize(applicationContext)

        // Inside run the engine is the receiver, so this@MainActivity is needed to pass the
        // activity, not the engine, as the handler; the channel name must match the one the Dart
        // side opens.
        flutterEngine!!.run {
            methodChannel = MethodChannel(dartExecutor, "JollyMethod")

            methodChannel.setMethodCallHandler(this@MainActivity)
        }

        //禁止截屏
        disableScreenshots()

        registerMessageContentClasses()

        configurePlugins()
    }

    /**
     * 模块初始化扩展点
     */
    private fun configurePlugins() {
        flutterEngine!!.plugins.add(AppPlugin())
    }

    /**
     * 注册融云消息
     *
     */
    private fun registerMessageContentClasses() {
        // A failure here is logged and swallowed, so onCreate still goes on to configurePlugins.
        try {
            val messageContentList: MutableList<Class<*>> = ArrayList()

            messageContentList.add(PhoneCreateMessage::class.java)

            messageContentList.add(CustomizationMessage::class.java)

            messageContentList.add(PrivateSystemMessage::class.java)

            // Assigns a new list holding exactly these three classes.
            RCIMWrapperEngine.getInstance().messageContentClassList = messageContentList //注册消息类型给融云
        } catch (e: Throwable) {
            Log.e(tag, "初始化融云消息错误")
            e.printStackTrace()
        }
    }

    /**
     * 禁止截屏
     *
     */
    private fun disableScreenshots() {
        try {
            // Debuggable builds return early and keep screenshots possible; only non-debuggable
            // builds reach FLAG_SECURE.
            if ((context.applicationInfo != null) && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0){
                return
            }
            // setFlags changes only the bits in the mask, so passing FLAG_SECURE as both value and
            // mask turns on that one flag and leaves the others alone.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE) //防截屏
        } catch (e: Exception) {
            Log.e(tag, "初始化禁止截屏错误")
            e.printStackTrace()
        }
    }

    /**
     * Becomes true after the first successful delivery and is never reset here, so every later
     * call on this activity instance gets "".
     */
    private var pushClickDelivered: Boolean = false
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "clearFcmNotification" -> { //清理所有推送通知
                RongNotificationInterface.removeAllNotification(this)
                result.success(true)
            }
            "getFcmPushClickItemParams" -> {
                // An already-delivered click returns "", the same value as an intent with no
                // message, so Dart sees both cases as no pending click.
                if (pushClickDelivered){//确保只处理一次点击行为推送给flutter
                    result.success("")
                    return
                }

                try {

                    val pushMessage = extractPushMessage(intent)

                    result.success(pushMessage)

                    // This is set only after success, so if extraction throws, the flag stays
                    // false and a later call can retry.
                    pushClickDelivered = true

                } catch (e: Throwable) {
                    result.error("-1", e.message, null)
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * A null intent, missing extras, or a missing or null "message" key all produce "".
     */
    private fun extractPushMessage(intent: Intent?): String {
        val pushMessage = intent?.extras?.let {
            try {
                return@let it.getString("message") ?: ""
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return@let ""
        }

        return pushMessage ?: ""
    }
}
