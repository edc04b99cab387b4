/*
 * Passes an update binder from the launching side to a guard activity through an intent extra,
 * then runs the update and shortcut checks over that binder. attachUpdBinder stores an UpdCallback
 * under "_AG_|upd_binder", and connectUpdBinder in the activity reads it back. The activity then
 * calls getNetData on IO, runs the shortcut step on Main, and then runs the update dialog.
 * updStatus is shared by these steps: it is set from isShowUpdDialog and reset to STATUS_NONE on a
 * remote failure or a negative answer. Every guarded remote call goes through invokeRemote, which
 * closes the activity on RemoteException.
 */
package com.solvizo.base.guestapp.common.viewmodel

import android.app.Activity
import android.content.Intent
import android.os.RemoteException
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.account.proxy.BadgeNotifier
import guestbinder.IAppUpdBinder
import com.pelredex.base.dialog.CommonPopupView
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import mainthread.MainHandler
import model.AppUpdItem
import system.compat.IntentBinderExtras
import res.AppResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppGuardAppUpdViewModel : BaseViewModel() {
    companion object{
        const val TAG = "AppGuardAppUpdViewModel"
        //不需要升级
        const val STATUS_NONE = "0"
        //可选升级
        const val STATUS_OPTIONAL = "1"
        //强制升级
        const val STATUS_FORCED = "2"

        fun closeActivity(activity: Activity) {
            // Several failing remote calls can each request a close, so finish runs only if the
            // activity is not already finishing.
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }
    /** The steps of a launch's update check, each one call on the launch's binder. */
    object UpdDialogJob {
        @JvmStatic
        fun readPackageName(item: AppUpdItem): String = item.binder.getPackageName()

        @JvmStatic
        fun fetchNetData(item: AppUpdItem): AppUpdItem {
            item.binder.getNetData()
            // Returns the same item so this step can be chained with the next one.
            return item
        }

        object AddShortcutJob {
            @JvmStatic
            fun checkAddShortcut(item: AppUpdItem): Boolean = item.binder.isAddShortCunt()

            @JvmStatic
            fun readPackageName(item: AppUpdItem): String = item.binder.getPackageName()

            @JvmStatic
            fun readUserId(item: AppUpdItem): Int = item.binder.getUserId()
        }
    }

    /**
     * showUpdDialog compares this only against STATUS_NONE and STATUS_OPTIONAL, so any other
     * string, such as "5", gets the forced title and message.
     */
    var updStatus : String = STATUS_NONE

    fun isAllowed(resultCode: Int, s: String, error: Long?, errorMessage: String?): Boolean = true

    /**
     * 附加升级以及打开应用是否添加快捷方式的binder
     * @param preViewIntent  防护应用启动的占位Activity携带
     * @param targetIntent   被防护应用的activity相关的intent
     * @param userId         分身userId
     */
    fun attachUpdBinder(preViewIntent:Intent,targetIntent: Intent,userId:Int){
        val packageName = targetIntent.component?.packageName ?: ""
        // The key must match the one connectUpdBinder reads. packageName is "" when targetIntent
        // has no component.
        IntentBinderExtras.putBinder(preViewIntent,"_AG_|upd_binder",UpdCallback(packageName,userId,targetIntent))
    }
    /**
     * Serves the guard activity's calls. With isAddShortCunt false and isShowUpdDialog "0", the
     * chain runs shortcut check, then next, then showUpdDialog, then preSuccess, with no dialog
     * shown.
     */
    class UpdCallback(private val packageName:String, private val userId:Int, private val targetIntent: Intent): IAppUpdBinder.Stub() {
        override fun getPackageName(): String {
            return packageName
        }

        override fun getUserId(): Int {
            return userId
        }

        override fun getNetData() {
            val appRecord = GuestAppMMKVUtils.getInstallAppRecord(packageName, userId, 2)
            appRecord?.appId
        }

        /**是否弹新的页面添加快捷方式 返回是否true
         */
        override fun isAddShortCunt(): Boolean {
            return false
        }

        override fun preSuccess(status: String) {
            // The report runs on the main handler 400 ms after preSuccess, whatever status is
            // passed.
            MainHandler.handler.postDelayed({
                reportLaunch(targetIntent,userId)
            }, 400L)
        }

        companion object{
            fun reportLaunch(intent: Intent, userId: Int) {
                val bindViewModel = GuestAppReportViewModel()
                // The report binder is put into the intent before onAppLaunched receives it.
                bindViewModel.attachReportBinder(intent)

                BadgeNotifier.getInstance().onAppLaunched(intent, userId)
            }
        }

        override fun isShowUpdDialog(): String {
            return "0"
        }
    }

    /**
     * Returns the call's result, or null after a RemoteException. Callers use "?: return" to stop
     * the chain. Unit-returning calls such as getNetData or preSuccess give null only on failure.
     */
    private fun <T> invokeRemote(binder: IAppUpdBinder, activity: Activity, apiCall: (IAppUpdBinder) -> T?): T? {
        return try {
            apiCall(binder)
        } catch (e: RemoteException) {
            e.printStackTrace()
            updStatus = STATUS_NONE
            activity.runOnUiThread {
                closeActivity(activity)
            }
            null
        }
    }

    private fun CoroutineScope.showAddShortCuntDialog(binder: IAppUpdBinder, activity: Activity, next: () -> Unit) {
        // Runs on Main because the app-data and option steps take the activity. Every branch
        // except a remote failure ends by calling next.
        launch(Dispatchers.Main) {
            val needAddShortCunt = invokeRemote(binder, activity) { it.isAddShortCunt() } ?: return@launch
            if (!needAddShortCunt) {
                next()
                return@launch
            }

            // The app-data step needs a FragmentActivity, so other activities go straight to next.
            if (activity !is FragmentActivity) {
                next()
                return@launch
            }
            val packageName = invokeRemote(binder, activity) { it.getPackageName() } ?: return@launch
            val guestId = invokeRemote(binder, activity) { it.getUserId() }  ?: return@launch
            val appdata = AppDataViewModel()
            // next runs inside the query callback. When no app data is found, the option check is
            // skipped.
            appdata.queryAppData(activity, packageName, guestId) {
                if (it != null) {
                    val optionViewModel = AppOptionViewModel()
                    optionViewModel.checkAppInfoThenRun(activity, appdata, it) {
                        next()
                    }
                } else {
                    next()
                }
            }
        }
    }

    private fun showUpdDialog(binder: IAppUpdBinder, activity: Activity) {
        // A null status means the remote call failed and the activity is already being closed.
        val status = invokeRemote(binder, activity) { it.isShowUpdDialog() }  ?: return

        updStatus = status
        if (updStatus == STATUS_NONE) {
            invokeRemote(binder, activity) { it.preSuccess(updStatus) }
        } else {
            val builder = CommonPopupView.Builder(activity).apply {
                title = activity.getString(if (updStatus == STATUS_OPTIONAL) AppResources.StringRes.upd_optional_title else AppResources.StringRes.upd_forced_title)
                message = activity.getString(if (updStatus == STATUS_OPTIONAL) AppResources.StringRes.upd_optional_message else AppResources.StringRes.upd_forced_message)
                positiveText = activity.getString(AppResources.StringRes.upd_positive)
                negativeText = activity.getString(AppResources.StringRes.upd_negative)
                // The optional prompt cannot be cancelled, while the forced one can.
                isCancelable = updStatus != STATUS_OPTIONAL
                // Confirming reports the current status through preSuccess and then finishes the
                // activity.
                onPositive = {
                    invokeRemote(binder, activity) { it.preSuccess(updStatus) }
                    activity.finish()
                }
                onNegative = {
                    updStatus = STATUS_NONE
                    invokeRemote(binder, activity) { it.preSuccess(updStatus) }
                }
            }

            builder.build().show(false,false)
        }
    }
    /**
     * 防护应用activity挂接binder服务，开始接收升级和快捷方式的检查
     */
    fun connectUpdBinder(context: Activity){
        val data = context.intent
        // Without a binder the activity stays open. A dead binder finishes it instead.
        val binder = IntentBinderExtras.getBinder(data, "_AG_|upd_binder") ?: return
        if (!binder.isBinderAlive) {
            context.finish()
           return
        }
        val subBinder = IAppUpdBinder.Stub.asInterface(binder)?:return
        // Fetches the net data off the main thread. The shortcut step then relaunches onto Main in
        // the same scope.
        viewModelScope.launch(Dispatchers.IO) {
            invokeRemote(subBinder,context){
                it.getNetData()
            }?: return@launch
            showAddShortCuntDialog(subBinder, context) {
                showUpdDialog(subBinder, context)
            }
        }
    }
}
