/*
 * Installs apps into numbered guest copies, then launches, clears, uninstalls and adds home-screen
 * shortcuts for those copies, and asks for storage access. The work goes through GuestAppManager:
 * engine calls run on Dispatchers.IO inside viewModelScope, and callbacks return on
 * Dispatchers.Main. Install records are kept in GuestAppMMKVUtils, which installAppInternal,
 * launchAppNow and deleteInstalledApp all read or write. Finished installs and launches are posted
 * through DelayAction. installAsync and installAppDefaultsWrapper both lead to installAppInternal,
 * which stores the record before it hands the result back.
 */
package com.solvizo.base.guestapp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import appbean.IndexedAppBean
import appbean.InstalledApp
import com.blankj.utilcode.util.PermissionUtils
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.qualenor.multispace.utils.GappLimit
import com.solvizo.base.guestapp.common.addShortcut
import com.solvizo.main.FirstGappSubTracker
import com.telsalor.appguard.os.GuestPathUtils
import com.telsalor.appguard.remote.AGAppInstallerResult
import com.solvizo.base.guestapp.bean.AppData
import com.solvizo.base.guestapp.bean.AppInfo
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.solvizo.base.guestapp.bean.IAppInfoBean
import java.io.File
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import guest.GuestAppManager

class AppOptionViewModel : BaseViewModel() {

    /**
     * Adapts a plain lambda to java.util.TimerTask, so that when the task is scheduled the action
     * runs on the timer's thread.
     */
    class InvokeTask(private val action: Function0<Unit>) : TimerTask() {
        override fun run() {
            action.invoke()
        }
    }

    /**
     * Mutable holder filled by installAppInternal: userId is set first, and app stays null when
     * the installed-app lookup returns nothing. installRecordTask reads only userId.
     */
    class AddResult {
        var app: InstalledApp? = null
        var userId = 0

        constructor()
    }

    /**
     * Clears the copy in two steps: the engine clear, then a direct delete of the data folder on
     * disk. isSuccess starts true, so a missing folder still reports success. Any throw, or a
     * partial delete, reports false.
     */
    private suspend fun clearGuestAppDataTask(
        packageName: String, userId: Int, success: Function1<Boolean, Unit>
    ) {
        var isSuccess = true
        try {
            GuestAppManager.getInstance().clearAppData(packageName, userId)
            // Suspends for 200 ms between the engine clear and the file deletion without blocking
            // the IO thread.
            delay(200)
            try {
                val po = GuestPathUtils.getAppDataDir(userId, packageName)
                if (po != null && po.exists()) {
                    makeFilesWritableRecursive(po)
                    // deleteRecursively returns false if any entry survives. The folder is
                    // recreated afterwards whatever the delete returned.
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
        // The callback always runs on the main thread, even though queryAppInstalled launches this
        // work on Dispatchers.IO.
        withContext(Dispatchers.Main) {
            clearReporter(success, isSuccess)
        }
    }


    private fun clearReporter(success: Function1<Boolean, Unit>, isSuccess: Boolean) {
        success.invoke(
            isSuccess
        )
    }

    /**
     * Always persists the record. Posting it is optional, so a batch can pass notify false and
     * post all records together later.
     */
    private fun installRecordTask(
        packageName: String,
        addResult: AddResult,
        appId: String,
        installFrom: Int,
        notify: Boolean
    ) {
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


    /**
     * index is zero-based but is reported one-based. For example, the third of five apps reports
     * (3, 5, app).
     */
    private fun batchProgressReporter(
        onProgress: Function3<Int, Int, AppInfo, Unit>,
        index: Int,
        apps: List<AppInfo>,
        app: AppInfo
    ) {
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
        // An empty batch posts nothing, but onComplete still runs with both lists.
        if (records.isNotEmpty()) {
            DelayAction.batchInstallSuccess.postValue(records)
        }
        onComplete.invoke(
            ok,
            failed
        )
    }



    // ---- install ----

    /**
     * Installs [packageName] into the next free clone id: from the APK behind [uri] when it is a
     * readable file that is not the host's installed copy, else by cloning the app installed on the
     * device. On success the install record is stored (and posted when [notify]); [callback] gets
     * the engine's result and the new clone.
     */
    suspend fun installAppInternal(
        context: Context,
        packageName: String,
        appId: String?,
        installFrom: Int,
        uri: Uri?,
        source: String,
        installFlags: Int,
        notify: Boolean,
        callback: (AGAppInstallerResult, AppData?) -> Unit,
    ) {
        val manager = GuestAppManager.getInstance()
        // The clone id is chosen before the install, and the same id is used for the record and
        // for the returned app data.
        val userId = manager.nextUserId(packageName)
        // Only file: URIs give a path. Any other scheme, or a null uri, falls back to cloning the
        // app already installed on the device.
        val apkPath = uri?.takeIf { it.scheme == "file" }?.path
        // getPackageInfo throws when the package is not installed on the device, and runCatching
        // turns that into null.
        val hostInstalled = runCatching { context.packageManager.getPackageInfo(packageName, 0) }.getOrNull()
        val fromApk = apkPath != null && File(apkPath).isFile &&
            (hostInstalled == null || hostInstalled.applicationInfo?.sourceDir != apkPath)
        val result = withContext(Dispatchers.IO) {
            // fromApk being true implies apkPath is non-null, which is what the !! relies on.
            if (fromApk) manager.installPackageFromApk(apkPath!!, userId) else manager.installPackage(packageName, userId)
        }
        var appData: AppData? = null
        if (result.code == AGAppInstallerResult.SUCCESS) {
            val addResult = AddResult().apply { this.userId = userId }
            // The lookup uses user 0, not userId. When it returns null, appData stays null, but
            // the record is still written below.
            manager.getInstalledAppInfo(packageName, 0)?.let { info ->
                val app = InstalledApp(context, info).apply { setSource(source) }
                addResult.app = app
                // Clone id 0 is handed back as the plain InstalledApp; any other id is wrapped in
                // IndexedAppBean together with that id.
                appData = if (userId == 0) app else IndexedAppBean(app, userId)
            }
            installRecordTask(packageName, addResult, appId ?: "", installFrom, notify)
        }
        withContext(Dispatchers.Main) {
            callback(result, appData)
        }
    }

    /** [installAppInternal] on this model's scope, posting the new record. */
    fun installAsync(
        context: Context,
        packageName: String,
        appId: String?,
        installUserId: Int,
        fileUri: Uri?,
        sourceStr: String,
        installFlags: Int,
        callback: (AGAppInstallerResult, AppData?) -> Unit,
    ) {
        viewModelScope.launch {
            // The installUserId argument is forwarded into the installFrom position, and notify is
            // fixed to true.
            installAppInternal(context, packageName, appId, installUserId, fileUri, sourceStr, installFlags, true, callback)
        }
    }

    fun installAppDefaultsWrapper(
        activity: FragmentActivity,
        packageName: String,
        appId: String?,
        installFrom: Int,
        uri: Uri?,
        source: String,
        callback: (AGAppInstallerResult, AppData?) -> Unit,
    ) {
        // Uses the activity as the Context and always passes installFlags 0.
        installAsync(activity, packageName, appId, installFrom, uri, source, 0, callback)
    }

    /** Installs [apps] one after another; the records are posted together at the end. */
    fun installAppsBatch(
        activity: FragmentActivity,
        apps: List<AppInfo>,
        installFrom: Int,
        source: String,
        onProgress: (Int, Int, AppInfo) -> Unit,
        onComplete: (List<AppInfo>, List<AppInfo>) -> Unit,
    ) {
        // The coroutine keeps only the application context, not the activity.
        val context = activity.applicationContext
        viewModelScope.launch {
            installBatchCoroutine(apps, context, installFrom, source, onProgress, onComplete)
        }
    }

    // ---- launch ----

    fun openInstalledApp(activity: AppCompatActivity, record: AppInstallRecord) {
        launchAppNow(activity, record, "click")
    }

    /**
     * Starts the clone of [record] (held back while the update dialog shows), stamps its start
     * time and posts the launch.
     */
    fun launchAppNow(context: Context, record: AppInstallRecord, source: String) {
        DelayAction.addLaunchAppRun {
            // When the launch fails, only a toast is shown: no record is changed and nothing is
            // posted.
            val launched = GuestAppManager.getInstance().launchApp(context, record.packageName, record.userId)
            if (!launched) {
                Toast.makeText(context, context.getString(res.R.string.launch_failed), Toast.LENGTH_SHORT).show()
                return@addLaunchAppRun
            }
            // The stored record is preferred over the passed one, so its other fields are kept.
            // Only lastStartTime is updated.
            val stored = GuestAppMMKVUtils.getInstallAppRecord(record.packageName, record.userId, record.installFrom) ?: record
            stored.lastStartTime = System.currentTimeMillis()
            GuestAppMMKVUtils.addInstallAppRecord(stored)
            // The first-open flag is set once per package, so the pending-sub mark happens only on
            // the first successful launch.
            if (GuestAppMMKVUtils.channelIsFirstOpen(record.packageName)) {
                GuestAppMMKVUtils.setChannelFirstOpen(record.packageName)
                FirstGappSubTracker.markPendingSub(record.packageName)
            }
            DelayAction.guestAppLauncher.postValue(stored)
        }
    }

    // ---- manage ----

    /** Clears the clone's data; [callback] gets whether it was cleared. */
    fun queryAppInstalled(userId: Int, packageName: String, callback: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            clearGuestAppDataTask(packageName, userId, callback)
        }
    }

    /** Uninstalls the clone and drops its install record; [callback] runs either way. */
    fun deleteInstalledApp(userId: Int, packageName: String, callback: () -> Unit) {
        // When no record matches both the package and the user, a placeholder CLONE record with an
        // empty appId is built, so GappLimit.onRecordRemoved always receives a record.
        val record = GuestAppMMKVUtils.getInstallAllRecord()
            .firstOrNull { it.packageName == packageName && it.userId == userId }
            ?: AppInstallRecord(packageName, userId, "", IAppInfoBean.CLONE)
        viewModelScope.launch(Dispatchers.IO) {
            uninstallCoroutine(packageName, record, userId) {
                GappLimit.onRecordRemoved(record)
                callback()
            }
        }
    }

    /**
     * Puts a home-screen shortcut for [bean]'s clone (its edited name and logo when set), then runs
     * [next].
     */
    fun checkAppInfoThenRun(
        activity: FragmentActivity,
        appDataViewModel: AppDataViewModel,
        bean: IAppInfoBean,
        next: () -> Unit,
    ) {
        val packageName = bean.appPackageName
        appDataViewModel.loadAppIcon(activity, packageName) { _, icon ->
            val logo = (bean.appEditLogo as? Drawable) ?: bean.appIcon ?: icon
            val label = bean.appEditName ?: bean.appNameStr
            // The shortcut id combines the package and the clone id; for example, package com.x
            // with clone 2 gives "com.x_2".
            addShortcut(
                activity, "${packageName}_${bean.appUserId}", logo, label, packageName,
                bean.appIdStr, bean.appUserId,
            ) { added ->
                activity.runOnUiThread {
                    resolveAddShortcutStatus(activity, added)
                    next()
                }
            }
        }
    }

    /** After a shortcut request: the first one added is remembered; a refused one is reported. */
    fun resolveAddShortcutStatus(activity: FragmentActivity, added: Boolean): Boolean {
        // Returns added unchanged. The first-shortcut flag is written only on the first successful
        // add.
        if (added && GuestAppMMKVUtils.getIsFirstAddShortCut()) {
            GuestAppMMKVUtils.markFirstShortCutAdded()
        }
        return added
    }

    // ---- permissions ----

    /**
     * Runs [action] once the app may read all files (storage APKs): at once when granted, else it
     * asks (the settings page from Android 11 on, where the user comes back and picks again).
     */
    fun requestAllFilesAccess(activity: FragmentActivity, action: () -> Unit) {
        // From Android 11 (R) on, the permission can only be granted on a settings page, so in
        // that branch action runs only when access is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                action()
                return
            }
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                .setData(Uri.parse("package:${activity.packageName}"))
            // If the per-app settings page cannot be opened, the general all-files access list is
            // shown instead.
            runCatching { activity.startActivity(intent) }.onFailure {
                activity.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
            return
        }
        // Before Android 11, the two storage runtime permissions are requested, with action passed
        // to GrantCallback along with an empty second lambda.
        PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .callback(GrantCallback(action) {})
            .request()
    }

    /** Makes a data folder and everything under it writable, so it can be deleted. */
    private fun makeFilesWritableRecursive(file: File) {
        // Each entry is made writable before its children are visited. A directory whose listFiles
        // returns null is skipped.
        file.setWritable(true)
        if (file.isDirectory) {
            file.listFiles()?.forEach { makeFilesWritableRecursive(it) }
        }
    }
}
