/*
 * Builds, on a background coroutine, the list of guest apps that have a recorded start time and
 * marks those the launch service reports as running. Records are sorted newest start first, turned
 * into beans for apps still installed, matched to running clients by package and user id, and
 * posted to runningApps. A still running app keeps the firstRunTime from the previously posted
 * list, so its start time survives refreshes, and each initData call cancels the earlier job
 * first.
 */
package com.solvizo.base.guestapp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.telsalor.appguard.os.AGUserHandle
import com.solvizo.base.guestapp.bean.AppInstallRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import appbean.IndexedAppBean
import appbean.InstalledApp
import appcontext.AppContextHolder
import guest.GuestAppManager
import startup.StartupGuest

class RunningViewmodel : BaseViewModel() {

    private var dataJob: Job? = null
    var runningApps: MutableLiveData<List<RunningAppInfo>> = MutableLiveData()


    fun initData() {
        dataJob?.cancel()
        dataJob = viewModelScope.launch(Dispatchers.Default) {
            // 包含所有使用过的应用记录
            val records = GuestAppMMKVUtils.getInstallAllRecord().filter { it.lastStartTime != null }
            // 排序带启动时间的应用
            val sortedRecords = records.sortedWith(RecentFirstComparator())
            val appsInfoBeanList = mutableListOf<RunningAppInfo>()
            for (record in sortedRecords) {
                // Records whose package is no longer installed for user 0 are dropped from the
                // list.
                val installedApp = GuestAppManager.instance().getInstalledAppInfo(record.packageName, 0)
                if (installedApp != null) {
                    val eachApp = InstalledApp(AppContextHolder.Instance.context(), installedApp)
                    // User 0 uses the plain bean; other users are wrapped so appUserId matches the
                    // record's user.
                    val indexedAppBean = if (record.userId==0){
                        eachApp
                    } else{
                        IndexedAppBean(eachApp, record.userId)
                    }
                    appsInfoBeanList.add(RunningAppInfo(indexedAppBean))
                }
            }
            // 获取正在运行的应用
            val listClientConfig = try {
                StartupGuest.getLaunchServiceHandler.getRunningClients()?.toList()
            } catch (e: Exception) {
                null
            }
            //匹配正在运行的应用
            listClientConfig?.forEach { config ->
                val userId = AGUserHandle.getUserId(config.uid)
                // A client whose package and user have no entry is ignored.
                val runningInfo = appsInfoBeanList.firstOrNull {
                    config.packageName == it.appInfo.appPackageName && userId == it.appInfo.appUserId
                }
                if (runningInfo != null) {
                    runningInfo.isRunning = true
                    //如果没有应用第一次的运行数据，那么当前数据设置为第一次运行
                    if (runningInfo.firstRunTime == null) {
                        // Reads the previous posted list; an app shown running earlier with time T
                        // keeps T, while a newly running one gets the current time.
                        runningInfo.firstRunTime = runningApps.value?.firstOrNull {
                            it.isRunning && it.appInfo.appPackageName == runningInfo.appInfo.appPackageName &&
                                it.appInfo.appUserId == runningInfo.appInfo.appUserId
                        }?.firstRunTime ?: System.currentTimeMillis()
                    }
                }
            }
            // postValue because this runs off the main thread.
            runningApps.postValue(appsInfoBeanList)
        }
    }

    private class RecentFirstComparator : Comparator<AppInstallRecord> {

        /**
         * Arguments are swapped for descending order: start times 100 and 200 put 200 first.
         */
        override fun compare(o1: AppInstallRecord, o2: AppInstallRecord): Int =
            compareValues(o2.lastStartTime,o1.lastStartTime)
    }

}
