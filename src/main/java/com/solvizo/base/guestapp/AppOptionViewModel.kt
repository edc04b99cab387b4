package com.solvizo.base.guestapp

import appbean.InstalledApp
import com.telsalor.appguard.os.GuestPathUtils
import com.telsalor.appguard.remote.AGAppInstallerResult
import com.solvizo.base.guestapp.bean.AppData
import com.solvizo.base.guestapp.bean.AppInfo
import com.solvizo.base.guestapp.bean.AppInstallRecord
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import guest.GuestAppManager

class AppOptionViewModel {

    class InvokeTask(private val action: Function0<Unit>) : TimerTask() {
        override fun run() {
            action.invoke()
        }
    }

    class AddResult {
        var app: InstalledApp? = null
        var userId = 0

        constructor()
    }

    private suspend fun clearGuestAppDataTask(
        packageName: String, userId: Int, success: Function1<Boolean, Unit>
    ) {
        // Starts true, so a null or missing data directory still reports success; only a caught
        // exception or a failed delete makes it false.
        var isSuccess = true
        try {
            GuestAppManager.getInstance().clearAppData(packageName, userId)
            delay(200)
            try {
                val po = GuestPathUtils.getAppDataDir(userId, packageName)
                if (po != null && po.exists()) {
                    makeFilesWritableRecursive(po)
                    // deleteRecursively returns false if any entry could not be removed; the
                    // mkdirs result is ignored, so success reflects the delete only.
                    isSuccess = po.deleteRecursively()
                    // Recreate the now empty data directory
                    po.mkdirs()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                isSuccess = false
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            isSuccess = false
        }
        // Every exception is caught above, so the callback is always reached, and it runs on the
        // main dispatcher.
        withContext(Dispatchers.Main) {
            clearReporter(success, isSuccess)
        }
    }


    private fun clearReporter(success: Function1<Boolean, Unit>, isSuccess: Boolean) {
        success.invoke(
            isSuccess
        )
    }

    private fun installRecordTask(
        packageName: String,
        addResult: AddResult,
        appId: String?,
        installFrom: Int,
        notify: Boolean
    ) {
        // The record is always stored; notify only controls whether it is also posted.
        GuestAppMMKVUtils.addInstallAppRecord(packageName, addResult.userId, appId, installFrom)
        if (notify) {
            DelayAction.installSuccess.postValue(
                AppInstallRecord(
                    packageName, addResult.userId, appId, installFrom
                )
            )
        }
    }

    private fun installResultReporter(
        success: Function2<AGAppInstallerResult, AppData, Unit>,
        result: AGAppInstallerResult,
        appData: AppData
    ) {
        success.invoke(
            result,
            appData
        )
    }


    private fun batchProgressReporter(
        onProgress: Function3<Int, Int, AppInfo, Unit>,
        index: Int,
        apps: List<AppInfo>,
        app: AppInfo
    ) {
        // index is zero-based and is reported one-based, e.g. index 0 of 5 apps gives (1, 5).
        onProgress.invoke(
            index + 1, apps.size, app
        )
    }

    private fun batchCompleteReporter(
        records: MutableList<AppInstallRecord>,
        onComplete: Function2<List<AppInfo>, List<AppInfo>, Unit>,
        ok: MutableList<AppInfo>,
        failed: MutableList<AppInfo>
    ) {
        // Posts only a non-empty batch, but onComplete runs either way.
        if (records.isNotEmpty()) {
            DelayAction.batchInstallSuccess.postValue(records)
        }
        onComplete.invoke(
            ok,
            failed
        )
    }


}
