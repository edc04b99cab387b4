/*
 * Holds lists of app entries for the left screen as LiveData and fills them from guest install
 * records and AppDataViewModel loaders. refresh starts three loads at once with no ordering
 * between them. Each load writes only its own LiveData, and pinnedApps is not written anywhere in
 * this class.
 */
package com.qualenor.multispace.widget.leftscreenview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.IAppInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import appcontext.AppContextHolder
import guest.GuestAppManager
import appbean.IndexedAppBean
import appbean.InstalledApp

class LeftScreenViewModel : BaseViewModel() {
    val recentApps = MutableLiveData<List<IAppInfoBean>> ()
    val pinnedApps = MutableLiveData<List<IAppInfoBean>>()
    val allApps = MutableLiveData<List<IAppInfoBean>>()
    val userApps = MutableLiveData<List<IAppInfoBean>>()

    fun postAllApps(apps: List<IAppInfoBean>) {
        // Assigning value requires the main thread. toList stores a separate list, so later
        // changes to the caller's list don't reach observers.
        allApps.value = apps.toList()
    }

    fun postUserApps(apps: List<IAppInfoBean>) {
        userApps.value = apps.toList()
    }

    fun buildRecentApps( ) {
        // Reading the install records and package info runs off the main thread, on Default.
        viewModelScope.launch(Dispatchers.Default) {
            // Records that were never started are dropped, and the rest are ordered newest start
            // first: start times 300, null and 100 give the order 300, 100.
            val installRecords = GuestAppMMKVUtils.getInstallAllRecord()
                .filter { it.lastStartTime != null }
                .sortedByDescending { it.lastStartTime ?: 0L }

            // Records whose package GuestAppManager no longer reports are skipped, so the list can
            // be shorter than the records.
            val list = installRecords.mapNotNull { record ->
                val pkgInfo = GuestAppManager.getInstance()
                    .getInstalledAppInfo(record.packageName, 0)
                    ?: return@mapNotNull null

                val appInfo = InstalledApp(AppContextHolder.instance.context, pkgInfo)
                // Apps started under another user keep that user id
                if (record.userId != 0) {
                    return@mapNotNull IndexedAppBean(appInfo, record.userId)
                } else {
                    return@mapNotNull appInfo
                }
            }
            // Switches back to Main because LiveData.value may only be set there.
            launch(Dispatchers.Main) {
                recentApps.value = list
            }
        }
    }

    fun refresh() {
        buildRecentApps()
        loadAllApps()
        loadUserApps()
    }

    fun loadUserApps() {
        val vm = AppDataViewModel()
        vm.loadInstalledApps(AppContextHolder.instance.context, true) { apps ->
            postUserApps(apps)
        }
    }
    fun loadAllApps() {
        val vm = AppDataViewModel()
        vm.loadStorageApps(AppContextHolder.instance.context, true) { apps ->
            postAllApps(apps)
        }
    }
}
