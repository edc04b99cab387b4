/*
 * Reports a guest-app launch by tracking gapp_start with the app label (empty if none is found)
 * and the package name, then sending the scenario launch report.
 */
package com.solvizo.base.report

import com.solvizo.base.guestapp.getAppLabel

/**
 * 启动上报：gapp_start
 */
fun appLaunch(packageName: String) {
    ReportHelper.apply {
        track("gapp_start", hashMapOf<String, Any>(
            "gapp_name" to (getAppLabel(packageName) ?: ""),
            "package_name" to packageName,
        ))
        // 分场景上报
        reportLaunch(getAppLabel(packageName) ?: "", packageName)
    }
}
