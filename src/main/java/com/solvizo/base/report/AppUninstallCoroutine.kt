/*
 * Tracks gapp_manage_delete for an uninstalled package, sending an empty gapp_name when no label
 * is found.
 */
package com.solvizo.base.report

import com.solvizo.base.guestapp.getAppLabel

/**
 * 卸载上报：gapp_manage_delete
 */
fun appUninstall(packageName: String) {
    ReportHelper.track("gapp_manage_delete", hashMapOf<String, Any>(
        "gapp_name" to (getAppLabel(packageName) ?: ""),
        "package_name" to packageName,
    ))
}
