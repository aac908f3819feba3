package reporting

import com.facebook.internal.FeatureManager
import com.facebook.internal.FeatureManager.Feature
import com.facebook.w_2
import f1.c_2
import org.junit.Assert.assertEquals
import org.junit.Test

class ReportingFeaturesTest {
    /** Registers with the given features off and tells which handlers were switched on. */
    private fun register(vararg off: Feature): List<Boolean> {
        c_2.b.enabled = false
        b_2.enabled = false
        g1.a_2.enabled = false
        i1.a_2.enabled = false
        h1.e_2.enabled = false
        e1.e_2.enabled = false
        FeatureManager.enabledFeatures.addAll(Feature.values())
        FeatureManager.enabledFeatures.removeAll(off.toSet())
        ReportingFeatures.registerFeatureCallbacks()
        return listOf(c_2.b.enabled, b_2.enabled, g1.a_2.enabled, i1.a_2.enabled, h1.e_2.enabled, e1.e_2.enabled)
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
        w_2.autoLogAppEventsEnabled = false
        try {
            assertEquals(List(6) { false }, register())
        } finally {
            w_2.autoLogAppEventsEnabled = true
        }
    }
}
