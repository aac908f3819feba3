// Stand-in for the app-events SDK's FeatureManager (an ad service): it answers from the features switched on.
package com.facebook.internal

object FeatureManager {
    enum class Feature { CrashReport, ErrorReport, AnrReport, CrashShield, ThreadCheck }

    val enabledFeatures: MutableSet<Feature> = Feature.values().toMutableSet()

    fun isEnabled(feature: Feature): Boolean = feature in enabledFeatures

    fun checkFeature(feature: Feature, callback: (Boolean) -> Unit) {
        callback(isEnabled(feature))
    }
}
