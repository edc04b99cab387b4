/*
 * Builds a list of app entries from the guest install records, ordered by sortIndex, on the IO
 * dispatcher and publishes it through clones on the main thread. A nonzero userId wraps an entry
 * in per-user data.
 */
package com.solvizo.widget.edit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelredex.base.ui.viewmodel.BaseViewModel
import guest.GuestAppManager
import com.solvizo.base.guestapp.bean.AppData
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.solvizo.base.guestapp.bean.IAppInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidgetEditViewModel : BaseViewModel() {

    /**
     * Sorts ascending by sortIndex, and sortedWith is stable, so records with equal indexes keep
     * their install-record order.
     */
    private class InstallRecordComparator : Comparator<AppInstallRecord> {
        override fun compare(o1: AppInstallRecord, o2: AppInstallRecord): Int {
            return compareValues(o1.sortIndex, o2.sortIndex)
        }
    }

    /**
     * Each loadClones call replaces the whole list, so observers always receive a complete list,
     * which may be empty.
     */
    val clones = MutableLiveData<List<IAppInfoBean>>()

    /**
     * 加载分身数据
     */
    fun loadClones() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = mutableListOf<IAppInfoBean>()

            val installedPackageInfoList =
                GuestAppManager.getInstallRecords().sortedWith(InstallRecordComparator())

            installedPackageInfoList.forEachIndexed { _, appInstallRecord ->
                val installedAppInfo = guard.AppGuardClient.get().getInstalledAppInfo(
                    appInstallRecord.packageName, 0
                )

                // A null result drops the record, so the list can be shorter than the install
                // records.
                installedAppInfo?.let {
                    val installedAppData = appdata.InstalledAppData(
                        appcontext.AppContextHolder.getContext(), installedAppInfo
                    )
                    var cloneInfo: AppData = installedAppData
                    // With userId 0 the plain installed data is kept; with userId 2, for example,
                    // it is wrapped with 2.
                    if (appInstallRecord.userId != 0) {
                        cloneInfo = appdata.UserAppData(installedAppData, appInstallRecord.userId)
                    }

                    list.add(cloneInfo)
                }
            }

            // LiveData value must be set on the main thread
            withContext(Dispatchers.Main) {
                clones.value = list
            }
        }
    }
}
