// Stand-in for the Flutter embedding's FlutterApplication (Flutter's jars are not served).
package io.flutter.app

import android.app.Application

open class FlutterApplication : Application()
