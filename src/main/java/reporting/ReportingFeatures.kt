/*
 * Turns on the Facebook SDK's crash, error and ANR instrumentation based on FeatureManager feature
 * checks. registerFeatureCallbacks asks about three features, and each check passes an enabled
 * flag to its own apply method, which enables the matching handler only when the flag is true.
 * Crash Shield and Thread Check are consulted only inside the crash-report path, so they stay off
 * whenever crash reporting is off. If automatic app event logging is disabled, nothing is
 * registered at all.
 */
package reporting

import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashreport.CrashHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.errorreport.ErrorReportHandler
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler

object ReportingFeatures {

    @JvmStatic
    fun registerFeatureCallbacks() {
        // When the SDK's auto-logging is off, no feature callback is registered.
        if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
            return
        }
        // The three checks are independent; for example, CrashReport false and AnrReport true
        // enables only ANRHandler.
        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport) { enabled: Boolean ->
            applyCrashReporting(enabled)
        }
        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport) { enabled: Boolean ->
            applyErrorReporting(enabled)
        }
        FeatureManager.checkFeature(FeatureManager.Feature.AnrReport) { enabled: Boolean ->
            applyAnrReporting(enabled)
        }
    }

    /**
     * 是否启用崩溃捕获
     *
     * @param enabled 是否启用
     */
    private fun applyCrashReporting(enabled: Boolean) {
        // None of these methods disables a handler, so false leaves any handler that was enabled
        // earlier unchanged.
        if (!enabled) {
            return
        }
        CrashHandler.enable()
        // Crash Shield
        if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
            // ExceptionAnalyzer is enabled together with CrashShieldHandler, and only when
            // CrashShield is enabled as well as CrashReport.
            ExceptionAnalyzer.enable()
            CrashShieldHandler.enable()
        }

        // Thread Check
        if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
            // ThreadCheck is checked on its own, independent of CrashShield, but still only after
            // crash reporting is enabled.
            ThreadCheckHandler.enable()
        }
    }

    /**
     * 是否启用错误捕获
     *
     * @param enabled 是否启用
     */
    private fun applyErrorReporting(enabled: Boolean) {
        if (!enabled) {
            return
        }
        // Enabled only when the ErrorReport check reports true.
        ErrorReportHandler.enable()
    }

    /**
     * 是否启用ANR(Application Not Responding)捕获
     *
     * @param enabled 是否启用
     */
    private fun applyAnrReporting(enabled: Boolean) {
        if (!enabled) {
            return
        }
        // Enabled only when the AnrReport check reports true.
        ANRHandler.enable()
    }

}
