package com.qualenor.multispace.utils

import android.content.Context

object DeviceIdUtils {
    /** The id this install reports to the backend; null before one is known. */
    @JvmStatic
    fun getDeviceId(context: Context): String? = ScreenUtils.getDeviceId(context)
}
