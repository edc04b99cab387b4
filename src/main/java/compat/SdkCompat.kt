package compat

import android.os.Build

object SdkCompat {
    /** Android 12 (S) or newer. */
    @JvmStatic
    fun isAtLeastS(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
