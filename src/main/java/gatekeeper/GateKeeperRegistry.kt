package gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperRegistry {
    private val gateKeepersByApp = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    /**
     * Returns the gate keeper list for a specific app
     * @param appId the app id of the app to check the gate keepers for
     * @return list of gate keepers or null if none for the app
     */
    fun getGateKeepers(appId: String): List<GateKeeper>? {
        return gateKeepersByApp[appId]?.let {
            // The returned list is a snapshot, so later setGateKeepers calls don't alter it.
            val gkList = ArrayList<GateKeeper>(it.size)
            for (entry in it) {
                gkList.add(entry.value)
            }
            gkList
        }
    }

    /**
     * Sets the gate keeper map for a given appId
     * @param appId the app id of the app that gate keepers belong for
     * @param gateKeeperList list of gate keepers
     */
    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val gateKeepers = ConcurrentHashMap<String,GateKeeper>()

        for (gateKeeper in gateKeeperList) {
            // A later gate keeper with the same name replaces an earlier one.
            gateKeepers[gateKeeper.name] = gateKeeper
        }

        // The inner map is replaced whole, so a reader sees either the old set or the new one,
        // never a mix.
        gateKeepersByApp[appId] = gateKeepers
    }

}
