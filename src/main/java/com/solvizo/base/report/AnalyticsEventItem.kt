/*
 * Holds a single analytics event: its name, device and app identifiers, time, and string
 * attributes.
 */
package com.solvizo.base.report

import androidx.annotation.Keep

@Keep
data class AnalyticsEventItem(
    val event_name: String,
    val sn: String,
    val os: String,
    val identifier: String,
    val time: Long,
    val gapp_name: String,
    val package_name: String,
    val attributes: Map<String, String>
)
