/*
 * Reports a finished guest-app install. It always tracks gapp_manage_add and the scenario report,
 * and it also tracks gapp_manage_addmore when the selected space already lists the same package
 * under another user.
 */
package com.solvizo.base.report

import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.solvizo.base.guestapp.getAppLabel
import com.qualenor.multispace.utils.SpaceMMKVUtils

/**
 * 安装完成上报：gapp_manage_add / gapp_manage_addmore
 */
fun IAppInfoBean.appInstallFinish() {
    val pkgName = appPackageName
    ReportHelper.apply {
        // gapp_manage_add
        track("gapp_manage_add", hashMapOf<String, Any>(
            "gapp_name" to (getAppLabel(pkgName) ?: ""),
            "package_name" to pkgName,
        ))
        // 分场景上报
        reportManage(getAppLabel(pkgName) ?: "", pkgName)

        // 检查当前选中空间中是否已有同包名、不同 userId 的实例
        val isMultiInstall = SpaceMMKVUtils.getCurrentSelectSpace()?.appList?.any {
            // Only an entry with this package under a different userId counts. A missing space or
            // appList yields null, which the == true check turns into false.
            it.packageName == appPackageName && it.userId != appUserId
        } == true
        if (isMultiInstall) {
            track("gapp_manage_addmore", hashMapOf<String, Any>(
                "gapp_name" to (getAppLabel(pkgName) ?: ""),
                "package_name" to pkgName,
            ))
        }
    }
}
