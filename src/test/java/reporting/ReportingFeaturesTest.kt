package reporting

import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import com.facebook.internal.FeatureManager.Feature
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashreport.CrashHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.errorreport.ErrorReportHandler
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler
import org.junit.Assert.assertEquals
import org.junit.Test

class ReportingFeaturesTest {
    /** Registers with the given features off and tells which handlers were switched on. */
    private fun register(vararg off: Feature): List<Boolean> {
        CrashHandler.enabled = false
        ExceptionAnalyzer.enabled = false
        CrashShieldHandler.enabled = false
        ThreadCheckHandler.enabled = false
        ErrorReportHandler.enabled = false
        ANRHandler.enabled = false
        FeatureManager.enabledFeatures.addAll(Feature.values())
        FeatureManager.enabledFeatures.removeAll(off.toSet())
        ReportingFeatures.registerFeatureCallbacks()
        return listOf(CrashHandler.enabled, ExceptionAnalyzer.enabled, CrashShieldHandler.enabled, ThreadCheckHandler.enabled, ErrorReportHandler.enabled, ANRHandler.enabled)
    }

    @Test
    fun handlersFollowTheirFeatures() {
        assertEquals(listOf(true, true, true, true, true, true), register())
        assertEquals(listOf(false, false, false, false, true, true), register(Feature.CrashReport))
        assertEquals(listOf(true, false, false, true, false, true), register(Feature.CrashShield, Feature.ErrorReport))
        assertEquals(listOf(true, true, true, false, true, false), register(Feature.ThreadCheck, Feature.AnrReport))
    }

    @Test
    fun nothingWhenAutoLoggingIsOff() {
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        try {
            assertEquals(List(6) { false }, register())
        } finally {
            FacebookSdk.setAutoLogAppEventsEnabled(true)
        }
    }
}
