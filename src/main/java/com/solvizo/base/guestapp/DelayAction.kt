/*
 * Shares app-wide live-data events for install, uninstall, download start, launch and local clone
 * permission changes, and holds launch actions back while isShowUpdDialog is true. In that state
 * addLaunchAppRun queues runnables. actionLaunchAppRun replays them, empties the queue and clears
 * the flag, and init resets both.
 */
package com.solvizo.base.guestapp

import com.pelredex.base.utils.GlobalLiveData
import com.solvizo.base.guestapp.bean.AppInstallRecord

object DelayAction {
    val installSuccess = GlobalLiveData<AppInstallRecord>()  // 安装
    val batchInstallSuccess = GlobalLiveData<List<AppInstallRecord>>()

    val startDownloadListener =  GlobalLiveData<AppInstallRecord>()
    val guestAppLauncher =   GlobalLiveData<AppInstallRecord>()
    val unInstallSuccess =   GlobalLiveData<AppInstallRecord>()
    val changeInstallSuccess = GlobalLiveData<AppInstallRecord>()
    val localClonePermissionChange = GlobalLiveData<Boolean>()
    var isShowUpdDialog: Boolean = false

    private val lunchAppRunData = arrayListOf<Runnable>()

    fun actionLaunchAppRun() {
        for (action in lunchAppRunData) {
            action.run()
        }
        lunchAppRunData.clear()
        isShowUpdDialog = false
    }

    fun addLaunchAppRun(runnable: Runnable) {
        // Example: with the flag true, queuing A then B makes the next actionLaunchAppRun run A
        // before B.
        if (isShowUpdDialog) {
            lunchAppRunData.add(runnable)
        } else {
            runnable.run()
        }
    }

    fun init() {
        isShowUpdDialog = false
        lunchAppRunData.clear()
    }
}
