// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps no state: picks the stub variant (portrait or landscape) for a clone's activity.
package com.telsalor.appguard.client.stub

import android.content.pm.ActivityInfo

object StubActivityHelper {

    @JvmStatic
    fun isFixedOrientationLandscape(info: ActivityInfo): Boolean = when (info.screenOrientation) {
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE -> true
        else -> false
    }
}
