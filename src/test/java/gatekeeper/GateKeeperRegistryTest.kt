package gatekeeper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GateKeeperRegistryTest {
    @Test
    fun gateKeepersAreSetAndGotPerApp() {
        val registry = GateKeeperRegistry()
        assertNull(registry.getGateKeepers("app"))
        registry.setGateKeepers("app", listOf(GateKeeper("a", true), GateKeeper("b", false), GateKeeper("a", false)))
        val returned = registry.getGateKeepers("app")!!
        assertEquals(setOf(GateKeeper("a", false), GateKeeper("b", false)), returned.toSet())
        registry.setGateKeepers("app", listOf(GateKeeper("c", true)))
        assertEquals(2, returned.size)
        assertEquals(listOf(GateKeeper("c", true)), registry.getGateKeepers("app"))
        assertNull(registry.getGateKeepers("other"))
    }
}
