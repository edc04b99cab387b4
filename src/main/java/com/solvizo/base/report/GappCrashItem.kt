/*
 * Describes one crash: exception details, app identity, version, thread, time and stack trace.
 */
package com.solvizo.base.report

import android.os.Build
import androidx.annotation.Keep

/**
 * Crash type defaults to java_fatal; device fields default to Build values, or empty text when
 * those are null.
 */
@Keep
data class GappCrashItem(
    val crash_id: String,
    val crash_signature: String,
    val exception_name: String,
    val exception_msg: String,
    val crash_type: String = "java_fatal",
    val package_name: String,
    val gapp_name: String,
    val clone_user_id: Int,
    val version_name: String,
    val version_code: Int,
    val thread_name: String,
    val crash_time: Long,
    val stack_trace: String,
    val device_model: String = Build.MODEL ?: "",
    val device_brand: String = Build.BRAND ?: "",
    val os_version: String = Build.VERSION.RELEASE ?: "",
)
