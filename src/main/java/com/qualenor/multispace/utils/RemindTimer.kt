package com.qualenor.multispace.utils

import android.content.Context
import android.text.format.DateUtils

/** A reminder moment: nextShowTime is the epoch ms at which a prompt may show again. */
class RemindTimer private constructor(val nextShowTime: Long) {
    companion object {
        @JvmStatic
        fun fromMinutes(minutes: Int): RemindTimer =
            RemindTimer(System.currentTimeMillis() + minutes * DateUtils.MINUTE_IN_MILLIS)

        @JvmStatic
        fun fromDays(days: Int): RemindTimer =
            RemindTimer(System.currentTimeMillis() + days * DateUtils.DAY_IN_MILLIS)

        /** A past moment relative to now, e.g. "5 minutes ago" or "Yesterday" (device language). */
        @JvmStatic
        fun format(timeMs: Long, context: Context): String =
            DateUtils.getRelativeTimeSpanString(timeMs, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
    }
}
