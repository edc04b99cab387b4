/*
 * Installs a list of apps one at a time on AppOptionViewModel, posting progress on the main thread
 * before each app. Each installAppInternal result goes into a success or failure list, and each
 * success also becomes a record. At the end the records go to DelayAction.batchInstallSuccess and
 * onComplete receives both lists.
 */
package com.solvizo.base.guestapp

import android.content.Context
import com.solvizo.base.guestapp.bean.AppInfo
import com.solvizo.base.guestapp.bean.AppInstallRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AppOptionViewModel.installBatchCoroutine(
    apps: List<AppInfo>,
    context: Context,
    installFrom: Int,
    source: String,
    onProgress: (Int, Int, AppInfo) -> Unit,
    onComplete: (List<AppInfo>, List<AppInfo>) -> Unit
) {
    val successList = ArrayList<AppInfo>()
    val failedList = ArrayList<AppInfo>()
    val installedRecords = ArrayList<AppInstallRecord>()

    apps.forEachIndexed { index, appInfo ->

        withContext(Dispatchers.Main) { // 上报进度
            // Progress is one-based: the third of five apps reports 3 and 5.
            onProgress(index + 1, apps.size, appInfo)
        }

        // 调用 installAppInternal 安装应用
        installAppInternal(context, appInfo.packageName, "", installFrom, appInfo.uri, source, 0, false) { appInstallResult, appInstallRecord ->
            if (appInstallResult.code == 0) {
                successList.add(appInfo)
                installedRecords.add(
                    AppInstallRecord(appInfo.packageName, appInstallRecord?.appUserId ?: 0, "", installFrom)
                )
            } else {
                failedList.add(appInfo)
            }
        }
    }

    // 批量安装完成后在主线程回调结果
    withContext(Dispatchers.Main) {
        // Posted even when nothing succeeded, so observers can receive an empty list.
        DelayAction.batchInstallSuccess.postValue(installedRecords)
        onComplete(successList, failedList)
    }
}
