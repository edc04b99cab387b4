/*
 * Builds app lists for a guest-app screen from three sources: apps already installed in the guest
 * space via GuestAppManager, packages installed on the host device, and APK files found under
 * fixed external-storage folders. Every loader does its work in viewModelScope on the IO
 * dispatcher and hands results to a callback. loadAppGuardApps, loadInstalledApps and
 * loadStorageApps post that callback to the Main dispatcher. Host and storage lists both pass
 * through buildAppInfos, which filters packages, merges guest install state into each AppInfo and
 * sorts the result. The storage path first walks scanDirs and parses each APK into a PackageInfo.
 */
package com.solvizo.base.guestapp

import abi.NativeLibHelper
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.os.Process
import androidx.lifecycle.viewModelScope
import appbean.IndexedAppBean
import appbean.InstalledApp
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.pelredex.base.utils.logDebug
import com.telsalor.appguard.client.stub.StubLaunchTarget
import com.telsalor.appguard.helper.InstalledInfoCache
import com.telsalor.appguard.os.GuestPathUtils
import com.solvizo.base.guestapp.bean.AppData
import com.solvizo.base.guestapp.bean.AppInfo
import filter.PackageFilter
import java.io.File
import java.text.Collator
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import guest.GuestAppManager

class AppDataViewModel (

) : BaseViewModel() {

    /**
     * Folders are resolved once, when the view model is built. Some overlap: "pp/downloader"
     * already contains "pp/downloader/apk", so collectPackageInfos removes the repeated paths. The
     * last entry is the parent folder of the guest virtual directory.
     */
    private val scanDirs = listOf(
        resolveStoragePath("Download"),
        resolveStoragePath("backups/apps"), resolveStoragePath("wandoujia/app"),
        resolveStoragePath("tencent/tassistant/apk"), resolveStoragePath("tencent/MicroMsg/Download"),
        resolveStoragePath("tencent/QQfile_recv"), resolveStoragePath("BaiduAsa9103056"),
        resolveStoragePath("360Download"), resolveStoragePath("pp/downloader"),
        resolveStoragePath("pp/downloader/apk"), resolveStoragePath("pp/downloader/silent/apk"),
        resolveStoragePath("Bluetooth"), resolveStoragePath("QQBbrowser"),
        resolveStoragePath("UCDownloads"),
        File(GuestPathUtils.virtualDirectory?.parent?:"").absolutePath
    )

    private val pinyinCollator = Collator.getInstance(Locale.CHINA)

    /**
     * Reloads the full guest list through loadAppGuardApps and returns the first entry matching
     * both package and user id, or null if none matches.
     */
    fun queryAppData(context: Context, packageName: String, userId: Int, success: (AppData?) -> Unit) {
        loadAppGuardApps(context) {
            viewModelScope.launch(Dispatchers.IO) {
                var appData: AppData? = null
                for (bean in it) {
                    if (bean.appPackageName == packageName && bean.appUserId == userId) {
                        appData = bean
                        break
                    }
                }
                success.invoke(appData)
            }
        }
    }

    /**
     * User 0 gets its own entry only when isAppCloned(0, ...) holds. Each other user id adds an
     * IndexedAppBean that wraps the same InstalledApp. A package that throws while being wrapped
     * is left out, and the loop moves on to the next one.
     */
    fun loadAppGuardApps(context: Context, success: (List<AppData>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val userApps = arrayListOf<AppData>()
            for (bean in GuestAppManager.getInstance().getInstalledApps(0)) {
                if (!GuestAppManager.getInstance().isPackageInstalled(bean.packageName)) {
                    continue
                }
                try {
                    val appData = InstalledApp(context, bean)

                    try {
                        if (GuestAppManager.getInstance().isAppCloned(0, bean.packageName)) {
                            userApps += appData
                        }
                        for (userId in bean.userIds) {
                            if (userId == 0) {
                                continue
                            }
                            val data = IndexedAppBean(
                                appData,
                                userId
                            )
                            userApps.add(data)
                        }
                    } catch (e: Exception) {
                    }

                } catch (e: Exception) {
                }

            }
            // Entries are sorted by firstInstallTime, oldest first. A list with zero or one entry
            // is returned as it is.
            if (userApps.size > 1) {
                userApps.sortBy { it.firstInstallTime }
            }
            launch(Dispatchers.Main) {
                success.invoke(userApps)
            }
        }
    }

    /**
     * Tries InstalledInfoCache first, then searches the guest install list. The callback gets
     * false with a null icon when nothing is found or when an exception is thrown.
     */
    fun loadAppIcon(context: Context, packageName: String, callBack: (isOk: Boolean, icon: Drawable?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val cacheItem = InstalledInfoCache.instance?.getItem(packageName)

            if (cacheItem?.icon != null) {
                launch(Dispatchers.Main) {
                    logDebug("TAG", "getAppGuardIcon: ++++++++++++++++111")
                    callBack(true, cacheItem.icon)
                }
                return@launch
            }

            try {
                val pkManager = context.packageManager

                for(appInfo in GuestAppManager.getInstance().getInstalledApps(0)) {
                    if (appInfo.packageName == packageName) {

                        val userId = appInfo.userIds

                        // Reads the ApplicationInfo of the package's first user id, or of user 0
                        // when it has no user ids.
                        val finalAppInfo =  appInfo.getApplicationInfo(if (userId.isEmpty())  0 else userId[0])


                        if (finalAppInfo != null) {
                            launch(Dispatchers.Main) {
                                if (finalAppInfo.loadIcon(pkManager) != null) {
                                    logDebug("TAG", "getAppGuardIcon: ++++++++++++++++222")
                                    callBack(true, finalAppInfo.loadIcon(pkManager))
                                }else{
                                    callBack(false, null)
                                }

                            }
                        }
                        // Leaving here on a package match stops the code below from also sending
                        // the false result.
                        return@launch

                    }
                }
            } catch (error: Throwable) {
                error.printStackTrace()
            }

            launch(Dispatchers.Main) {
                callBack(false, null)
            }
        }
    }

    /**
     * 加载本机应用列表
     * @param isSelectMode 是否为应用选择模式
     */
    fun loadInstalledApps(context: Context, isSelectMode: Boolean, success: (List<AppInfo>) -> Unit) {
        // Passes cloneMode and skipFiltered as true, so system apps and filtered packages never
        // reach the host list. Select mode sorts by pinyin; otherwise the list is sorted by clone
        // count, then by name.
        viewModelScope.launch(Dispatchers.IO) {
            val pkgInfoList = context.packageManager.getInstalledPackages(
                PackageManager.GET_PERMISSIONS
            )
            val appList = buildAppInfos(
                context = context,
                pkgInfoList = pkgInfoList,
                cloneMode = true,
                skipFiltered = true,
                sortByPinyin = isSelectMode
            )

            launch(Dispatchers.Main) {
                success.invoke(appList)
            }
        }
    }

    /**
     * 加载存储目录中安装包的应用列表
     * @param isSelectMode 是否为应用选择模式
     */
    fun loadStorageApps(context: Context, isSelectMode: Boolean, success: (List<AppInfo>) -> Unit) {
        // Storage APKs are parsed on each call. System apps and filtered packages are kept here,
        // because both flags are false.
        viewModelScope.launch(Dispatchers.IO) {
            val packageInfoList = collectPackageInfos(context, scanDirs)
            val appList = buildAppInfos(
                context = context,
                pkgInfoList = packageInfoList,
                cloneMode = false,
                skipFiltered = false,
                sortByPinyin = isSelectMode
            )

            launch(Dispatchers.Main) {
                success.invoke(appList)
            }
        }
    }

    private fun resolveStoragePath(relativePath: String): String = File(Environment.getExternalStorageDirectory(), relativePath).absolutePath

    /**
     * An APK that reports no ABIs (null or empty) is treated as 64-bit capable. Otherwise at least
     * one listed ABI must be 64-bit.
     */
    private fun check64BitLibs(apkPath: String): Boolean {
        val cpus = NativeLibHelper.getSupportedAbis(apkPath)
        if (cpus == null || cpus.isEmpty()) return true
        return cpus.any { NativeLibHelper.is64BitAbi(it) }
    }

    /**
     * A null applicationInfo falls back to uid 0. That is below FIRST_APPLICATION_UID, so such a
     * package counts as a system app.
     */
    private fun isSystemApp(info: PackageInfo): Boolean {
        val appInfo = info.applicationInfo
        return (appInfo?.uid ?: 0) < Process.FIRST_APPLICATION_UID ||
                ((appInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM) != 0 ||
                ((appInfo?.flags ?: 0) and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
    }

    /**
     * Goes through the tree depth-first and passes only non-directories to the callback. A folder
     * whose listFiles() returns null, for example when it is missing or unreadable, is skipped.
     */
    private fun walkFiles(file: File, l: (File) -> Unit) {
        if (file.isDirectory) {
            val fs = file.listFiles()
            if (fs != null) {
                for (f in fs) {
                    walkFiles(f, l)
                }
            }
        } else {
            l.invoke(file)
        }
    }

    private fun parseApkFile(
        context: Context,
        output: MutableList<PackageInfo>,
        file: File
    ) {
        // The extension check ignores case, so "Game.APK" still matches.
        if (!file.name.lowercase(Locale.getDefault()).endsWith(".apk")) return

        // Skips APKs that sit under the guest real directory.
        if (file.absolutePath.startsWith(GuestPathUtils.realDirectory?.absolutePath?:"")) {
            return
        }

        var pi: PackageInfo? = null
        try {
            pi = context.packageManager.getPackageArchiveInfo(
                file.absolutePath,
                PackageManager.GET_PERMISSIONS
            )
            // The archive's source paths point at the file itself, so that the loadIcon and
            // loadLabel calls in buildAppInfos can read resources from the APK.
            pi?.applicationInfo?.sourceDir = file.absolutePath
            pi?.applicationInfo?.publicSourceDir = file.absolutePath
            // The file's modification time stands in for the install time, since the archive was
            // never installed.
            pi?.firstInstallTime = file.lastModified()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Files that cannot be parsed or that throw add nothing to the output.
        pi?.let { output.add(it) }
    }

    private fun collectPackageInfos(context: Context, dirs: List<String>?): List<PackageInfo> {
        val output = mutableListOf<PackageInfo>()
        // seenPaths is shared across all dirs, so each absolute path is parsed once even when
        // folders overlap.
        val seenPaths = mutableSetOf<String>()
        dirs?.forEach { dir ->
            walkFiles(File(dir)) { file ->
                if (seenPaths.add(file.absolutePath)) {
                    parseApkFile(context, output, file)
                }
            }
        }
        return output
    }

    /**
     * Each package passes three checks in order: the stub exclusion list, the optional
     * PackageFilter check and the optional system-app check. A package with neither
     * publicSourceDir nor sourceDir is dropped.
     */
    fun buildAppInfos(
        context: Context,
        pkgInfoList: List<PackageInfo>,
        cloneMode: Boolean,
        skipFiltered: Boolean,
        sortByPinyin: Boolean
    ): List<AppInfo> {
        val pm = context.packageManager
        val appList = mutableListOf<AppInfo>()

        for (info in pkgInfoList) {
            if (StubLaunchTarget.isExcludedPackage(info.packageName)) continue
            if (skipFiltered && PackageFilter.isFiltered(info.packageName)) continue
            if (cloneMode && isSystemApp(info)) continue
            val appInfo = info.applicationInfo
            val path = appInfo?.publicSourceDir ?: appInfo?.sourceDir ?: continue

            // This looks up the package's guest install under user 0. A non-null result replaces
            // path with the guest path and sets cloneCount to the number of guest user ids.
            val installedAppInfo = GuestAppManager.getInstance().getInstalledAppInfo(info.packageName, 0)

            val app = AppInfo().apply {
                packageName = info.packageName
                this.cloneMode = cloneMode
                this.path = path
                icon = appInfo?.loadIcon(pm)
                name = appInfo?.loadLabel(pm)
                targetSdkVersion = info.applicationInfo?.targetSdkVersion ?: 0
                requestedPermissions = info.requestedPermissions

                installedAppInfo?.let {
                    this.path = it.path
                    cloneCount = it.userIds.size
                }

                // The ABI check reads the source APK path from PackageInfo, not the guest path
                // that may have replaced path above.
                is64bit = check64BitLibs(info.applicationInfo?.publicSourceDir ?: "")
                installTime = info.firstInstallTime
                versionName = info.versionName
                // Android P and later expose the full long version code. Older releases only have
                // the int versionCode.
                versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    info.longVersionCode
                } else {
                    info.versionCode.toLong()
                }
            }
            appList.add(app)
        }

        return if (sortByPinyin) {
            appList.sortedWith { p1, p2 -> comparePinyinOrder(p1, p2) }
        } else {
            appList.sortedWith { p1, p2 -> compareByCloneAndName(p1, p2) }
        }
    }

    /**
     * Names whose first pinyin character is a letter sort before all others. For example, "weixin"
     * comes before "123go". Within each group, names compare without regard to case. An empty
     * pinyinName counts as not starting with a letter.
     */
    private fun comparePinyinOrder(p1: AppInfo, p2: AppInfo): Int {
        val isLetter1 = p1.pinyinName.firstOrNull()?.isLetter() == true
        val isLetter2 = p2.pinyinName.firstOrNull()?.isLetter() == true
        return when {
            isLetter1 && !isLetter2 -> -1
            !isLetter1 && isLetter2 -> 1
            else -> String.CASE_INSENSITIVE_ORDER.compare(p1.pinyinName, p2.pinyinName)
        }
    }

    private fun compareByCloneAndName(p1: AppInfo, p2: AppInfo): Int {
        // The result is negated so that higher clone counts come first. For counts 3 and 1,
        // compareTo gives 1, which becomes -1, so the app with 3 clones is listed first. Ties fall
        // back to the Chinese-locale collator on the display name.
        val cloneComparison = -p1.cloneCount.compareTo(p2.cloneCount)
        if (cloneComparison != 0) {
            return cloneComparison
        }
        return pinyinCollator.compare(p1.name, p2.name)
    }

    companion object {
        /** Names starting with a letter first, then case-insensitive by name. */
        @JvmStatic
        fun compareByPinyin(p1: AppInfo, p2: AppInfo): Int {
            // Uses the same rules as comparePinyinOrder, made available without an instance. An
            // empty pinyinName goes into the group that does not start with a letter.
            val isLetter1 = p1.pinyinName.firstOrNull()?.isLetter() == true
            val isLetter2 = p2.pinyinName.firstOrNull()?.isLetter() == true
            return when {
                isLetter1 && !isLetter2 -> -1
                !isLetter1 && isLetter2 -> 1
                else -> String.CASE_INSENSITIVE_ORDER.compare(p1.pinyinName, p2.pinyinName)
            }
        }
    }
}
