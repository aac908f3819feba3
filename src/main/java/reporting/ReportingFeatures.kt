package reporting

import com.facebook.internal.FeatureManager
import com.facebook.w_2
import reporting.b_2
import f1.c_2
import g1.a_2
import h1.e_2

object ReportingFeatures {

    @JvmStatic
    fun registerFeatureCallbacks() {
        // When w_2.p() returns false, no feature callback is registered.
        if (!w_2.p()) {
            return
        }
        // Each check is independent, and each callback receives that feature's enabled state.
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
        // A disabled result does nothing and turns off nothing already started.
        if (!enabled) {
            return
        }
        c_2.b.c()
        // Crash Shield
        if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
            b_2.b()
            a_2.a()
        }

        // Thread Check
        if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
            i1.a_2.a()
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
        e_2.d()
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
        e1.e_2.c()
    }

}
