// Stand-in for Flutter's BinaryMessenger: what a channel registers its handler with.
package io.flutter.plugin.common

interface BinaryMessenger {
    /**
     * Flutter registers binary handlers instead.
     */
    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?)
}
