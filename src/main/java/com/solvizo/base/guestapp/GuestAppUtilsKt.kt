/*
 * Builds AppInfo for an APK given as a URI, file or path: the archive is parsed through
 * PackageManager, then merged with GuestAppManager's installed record for user 0. The remaining
 * helpers check whether an APK carries a 64-bit ABI and read install state from GuestAppMMKVUtils.
 * After an install finishes, the list item is marked installed, a loading screen is shown and the
 * app is opened through the view model. getAppLabel reads InstalledInfoCache first and only then
 * asks the installed app's application info.
 */
package com.solvizo.base.guestapp

import viewholder.AppViewHolder
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.RomUtils
import com.telsalor.appguard.helper.InstalledInfoCache
import com.solvizo.base.guestapp.bean.AppInfo
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.solvizo.base.guestapp.bean.IAppInfoBean
import nativelibs.NativeLibs
import appcontext.AppContextHolder
import guest.GuestAppManager
import loadstatus.AppRecordLoadStatus
import java.io.File
import java.io.FileOutputStream

fun Uri.appInfoFromUri(context: Context): AppInfo? {
    when (scheme) {
        "file" -> {
            return path?.let { File(it).appInfoFromFile(context) }
        }
        "content" -> {
            // getPackageArchiveInfo needs a file path, so content is copied into a cache temp file
            // first; if the stream is null the file stays empty and parsing yields null.
            val inputStream = context.contentResolver.openInputStream(this)
            val tmpFile = File.createTempFile("guest", ".apk", context.cacheDir)
            FileOutputStream(tmpFile).use { output -> inputStream?.use { it.copyTo(output) } }
            return tmpFile.appInfoFromFile(context)
        }
        else -> return null
    }
}

fun File.appInfoFromFile(context: Context): AppInfo? = absolutePath.appInfoFromPath(context)

fun String.appInfoFromPath(context: Context): AppInfo? {
    return try {
        val packageInfo =
            context.packageManager.getPackageArchiveInfo(this, PackageManager.GET_PERMISSIONS)
        // path is set after appInfoFromPackage, so it replaces any installed APK path copied
        // there; a parse failure or any exception returns null.
        packageInfo?.appInfoFromPackage(context)?.apply { path = this@appInfoFromPath }
    } catch (e: Exception) {
        null
    }
}

fun String.getInstallRecord(): AppInstallRecord? = GuestAppMMKVUtils.getInstallAppRecord(this, 0, 3)

fun PackageInfo.appInfoFromPackage(context: Context): AppInfo {
    val packageManager = context.packageManager
    val applicationInfo = this.applicationInfo
    // Looked up for user 0; when nothing is installed, path and cloneCount keep their defaults.
    val installedAppInfo = GuestAppManager.instance().getInstalledAppInfo(packageName, 0)
    return AppInfo().apply {
        packageName = this@appInfoFromPackage.packageName
        icon = applicationInfo?.loadIcon(packageManager)
        name = applicationInfo?.loadLabel(packageManager)
        targetSdkVersion = applicationInfo?.targetSdkVersion ?: 0
        requestedPermissions = this@appInfoFromPackage.requestedPermissions
        installedAppInfo?.also {
            path = it.getApkPath()
            // One clone per installed user, so a single install counts as 1.
            cloneCount = it.getInstalledUsers().size
        }
        // Also true when the APK has no native libraries, so pure Java/Kotlin apps count as 64-bit
        // capable.
        is64bit = hasNoNativeLibs(applicationInfo?.publicSourceDir.orEmpty())
        installTime = firstInstallTime
        versionName = this@appInfoFromPackage.versionName
        // longVersionCode exists from API 28; older releases widen the int versionCode.
        if (Build.VERSION.SDK_INT >= 28) {
            versionCode = this@appInfoFromPackage.longVersionCode
        } else {
            versionCode = this@appInfoFromPackage.versionCode.toLong()
        }
    }
}

// true when the APK ships no native libraries or contains at least one 64-bit ABI
fun hasNoNativeLibs(str: String): Boolean {
    val abis = NativeLibs.getApkAbis(str)
    if (abis.isNullOrEmpty()) {
        return true
    }
    // Stops at the first 64-bit ABI; a list of only 32-bit ABIs falls through to false.
    abis.forEach { if (NativeLibs.is64BitAbi(it)) return true }
    return false
}

fun RomUtils.RomInfo.isHonorDevice(): Boolean {
    // The receiver is not used; the current ROM info is queried afresh.
    return RomUtils.getRomInfo().name == "honor"
}

fun IAppInfoBean.isInstalled(): Boolean =
    GuestAppMMKVUtils.isInstall(appPackageName, appUserId, this.installForm())

fun IAppInfoBean.onInstallComplete(
    model: AppOptionViewModel,
    activity: AppCompatActivity,
    adapter: RecyclerView.Adapter<AppViewHolder>,
    index: Int
) {
    // Status is updated before the record lookup, and notifyItemChanged runs last, so the row
    // redraws even when no record is found and nothing launches.
    appLoadStatus = AppRecordLoadStatus.Installed
    isFirstOpen = false
    GuestAppMMKVUtils.getInstallAppRecord(appPackageName, appUserId, this.installForm())?.apply {
        // The launch runs in the loading screen's callback, using the record that the callback
        // passes back.
        AppLaunchLoading.Companion.show(activity, this) {
            launchApp(model, activity, it)
        }
    }
    adapter.notifyItemChanged(index)
}

fun launchApp(model: AppOptionViewModel, activity: AppCompatActivity, appInstallRecord: AppInstallRecord) {
    model.openInstalledApp(activity, appInstallRecord)
}

fun getAppLabel(packageName: String): String? {
    // A cached label returns early, without touching PackageManager.
    InstalledInfoCache.getItem(packageName)
        ?.label
        ?.let { return it }

    val pm = AppContextHolder.Instance.context().packageManager
    return try {
        val app = GuestAppManager.instance().getInstalledAppInfo(packageName, 0)
        // first installed user id, 0 when there is none
        val uid =
            app?.getInstalledUsers()
                ?.takeIf { it.isNotEmpty() }
                ?.get(0)
                ?: 0

        // Uses the first installed user's application info; any exception is printed and yields
        // null.
        app?.getApplicationInfo(uid)?.loadLabel(pm)?.toString()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
