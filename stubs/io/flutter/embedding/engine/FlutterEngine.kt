// Stand-in for the Flutter embedding's FlutterEngine: its Dart executor and its plugin registry.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Adding a plugin twice attaches it again; Flutter's registry skips duplicates.
 */
class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()

    val plugins = PluginRegistry(context.applicationContext, dartExecutor)

    class PluginRegistry(private val context: Context, private val messenger: DartExecutor) {
        fun add(plugin: FlutterPlugin) {
            plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, messenger))
        }
    }
}
