/*
 * Wraps AppOptionViewModel.installAsync and turns its callback result into a toast. A non-zero
 * result code shows the caller's error text, and zero shows one of two success strings chosen by
 * toastTextType. One shared instance is handed out by getInstance.
 */
package com.qualenor.multispace.utils

import android.net.Uri
import appcontext.AppContextHolder
import com.pelredex.base.utils.logDebug
import com.solvizo.base.guestapp.AppOptionViewModel
import com.qualenor.multispace.MultiSpaceApp
import com.qualenor.multispace.R

class InstallAppManager {
    fun installApp(model: AppOptionViewModel?, packageName: String, appId: String, index: Int, uri: Uri, source: String, errToastText: String,toastTextType:Int) {
        // With a null model nothing is installed and no toast is shown.
        model?.installAsync(AppContextHolder.Instance.context, packageName, appId, index, uri, source, 0) { result, data ->
            logDebug(TAG, "init: ${result.code}")
            if (result.code != 0) {
                ToastUtils2.show(AppContextHolder.Instance.context, errToastText, ToastUtils2.ToastType.ERROR)
            } else {
                logDebug(TAG, "init: $data")
                ToastUtils2.show(
                    MultiSpaceApp.Companion.application,
                    if (toastTextType==1) MultiSpaceApp.application.getString(R.string.successTextOne) else MultiSpaceApp.application.getString(
                        R.string.successTextOther) ,
                    ToastUtils2.ToastType.SUCCESS
                )
            }
        }
    }

    companion object {
        private const val TAG = "InstallAppManager"
        /**
         * SYNCHRONIZED lazy creates exactly one instance, even when getInstance is first called
         * from several threads at the same time.
         */
        private val instance: kotlin.Lazy<InstallAppManager> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { InstallAppManager() }

        fun getInstance(): InstallAppManager {
            return instance.value
        }
    }
}
