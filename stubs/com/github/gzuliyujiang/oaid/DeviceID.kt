// Stand-in for the OAID library: not the vendor's code; only what DeviceIdManager calls. OAID is
// a vendor id of some phones that this host does not have, so every request reports an error and
// the caller moves on to its next id source.
package com.github.gzuliyujiang.oaid

import android.content.Context

object DeviceID {

    @Volatile
    internal var registered = false

    @JvmStatic
    fun getOAID(context: Context, getter: IGetter) {
        val reason = if (registered) "OAID is not supported on this device" else "DeviceIdentifier.register was not called"
        getter.onOAIDGetError(UnsupportedOperationException(reason))
    }
}
