package app.plugin

import android.content.Context
import io.flutter.plugin.common.MethodChannel

class AppInstallInfo private constructor() {

    /**
     * Replies with this app's first install time, last update time (ms) and installing package.
     */
    fun collectInfo(result: MethodChannel.Result, context: Context) {
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        val installer = packageManager.getInstallerPackageName(context.packageName) ?: ""
        result.success(
            mapOf(
                "firstInstallTime" to packageInfo.firstInstallTime,
                "lastUpdateTime" to packageInfo.lastUpdateTime,
                "installer" to installer
            )
        )
    }

    companion object {
        private val instance = AppInstallInfo()

        fun instance(): AppInstallInfo = instance
    }
}
