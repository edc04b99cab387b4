/*
 * Reports an uninstall event, asks GuestAppManager to remove the package for the given user, then
 * passes the outcome and success callback to handleUninstallResult on the main thread.
 */
package com.solvizo.base.guestapp

import guest.GuestAppManager
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.solvizo.base.report.AppEventReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uninstallCoroutine(packageName: String,
                       installAppRecord: AppInstallRecord,
                       userId: Int,
                       success: () -> Unit) {

    // The report is sent before the uninstall attempt, so it is sent whether or not removal
    // succeeds.
    AppEventReporter.reportUninstall(packageName, installAppRecord.appId)


    val isSuccess = GuestAppManager.getInstance().uninstallPackage(packageName, userId)
    withContext(Dispatchers.Main) {
        handleUninstallResult(isSuccess, packageName, userId, installAppRecord, success)
    }

}
