/*
 * Groups crash items with sn, app version and os, which defaults to android.
 */
package com.solvizo.base.report

import androidx.annotation.Keep

@Keep
data class GappCrashReportReq(
    val sn: String,
    val os: String = "android",
    val app_version: String,
    val crash_list: List<GappCrashItem>
)
