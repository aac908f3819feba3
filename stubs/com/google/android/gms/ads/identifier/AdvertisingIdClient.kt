// Stand-in for Play services' AdvertisingIdClient (an ad service): one id a process, never on the main thread.
package com.google.android.gms.ads.identifier

import android.content.Context
import android.os.Looper
import java.util.UUID

object AdvertisingIdClient {
    private val processId = UUID.randomUUID().toString()

    fun getAdvertisingIdInfo(context: Context): Info {
        check(Looper.myLooper() != Looper.getMainLooper()) { "Calling this from your main thread can lead to deadlock" }
        return Info(processId)
    }

    class Info(val id: String?)
}
