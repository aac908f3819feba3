package gatekeeper

/**
 * A named gate keeper with its boolean value.
 */
data class GateKeeper(val name: String, val value: Boolean)
