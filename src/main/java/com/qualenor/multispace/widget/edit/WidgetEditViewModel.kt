/*
 * Loads the stored clone records on the IO dispatcher, ordered by sortIndex, and resolves each one
 * to its installed app info. It then publishes the resulting list to clones on the main thread.
 * Records whose package no longer resolves are dropped, so the list can be shorter than the stored
 * records.
 */
package com.qualenor.multispace.widget.edit

import appcontext.AppContextHolder
import guest.GuestAppManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.IAppInfoBean
import appbean.IndexedAppBean
import appbean.InstalledApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 微件编辑ViewModel
 */
class WidgetEditViewModel : BaseViewModel() {

    /**
     * Replaced as a whole each time loadClones finishes.
     */
    val clones = MutableLiveData<List<IAppInfoBean>>()

    fun loadClones() {
        viewModelScope.launch(Dispatchers.IO) {
            val ret = mutableListOf<IAppInfoBean>()

            val clones = GuestAppMMKVUtils.getInstallAllRecord().sortedBy { it.sortIndex }
            clones.forEach {
                val theRealInfo = GuestAppManager.service.getInstalledAppInfo(it.packageName, 0)
                if (theRealInfo != null) {
                    val bean = InstalledApp(AppContextHolder.Instance.context, theRealInfo)
                    // Records with userId 0 keep the plain InstalledApp. Any other user is wrapped
                    // with its id; for example, userId 2 becomes IndexedAppBean(bean, 2).
                    ret.add(
                        if (it.userId == 0) {
                            bean
                        } else {
                            IndexedAppBean(bean, it.userId)
                        }
                    )
                }
            }

            // LiveData.value may only be set on the main thread, hence the switch back from IO.
            withContext(Dispatchers.Main) {
                this@WidgetEditViewModel.clones.value = ret
            }
        }
    }
}
