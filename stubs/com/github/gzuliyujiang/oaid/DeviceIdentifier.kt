// Stand-in for the OAID library's set-up entry: not the vendor's code; only what DeviceIdManager
// calls.
package com.github.gzuliyujiang.oaid

import android.content.Context

object DeviceIdentifier {

    @JvmStatic
    fun register(context: Context) {
        DeviceID.registered = true
    }
}
