/*
 * Builds the list of apps the user may pick for cloning, plus a short list of recommended package
 * names, and publishes both through LiveData. Installed apps come from AppDataViewModel and are
 * filtered with PackageManager, while storage APKs are parsed one by one to look for a launcher
 * activity. Both paths share one job, so a newer load cancels an older one and only the latest
 * result reaches appsLiveData. Recommendations are shown from local storage first, then replaced
 * by a network result when one arrives. An empty installed-app list starts a permission request
 * that reloads the list on grant.
 */
package com.qualenor.multispace.dialog.viewmodel

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.annotation.WorkerThread
import api.ApiService
import com.pelredex.base.dialog.CommonPopupView
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.pelredex.base.utils.requestPermissionWithDialog
import com.telsalor.appguard.server.pm.parser.AGPackageParser
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.DelayAction
import com.solvizo.base.guestapp.bean.AppInfo
import functions.ActionCallback
import com.qualenor.multispace.utils.SpaceMMKVUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import network.AppUrls
import permission.PermissionResultListener
import permission.PermissionRequester
import res.R
import java.io.File
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

class SelectApkViewModel : BaseViewModel() {

    /**
     * Set by filterApps and setData, always on the main thread after the background work returns.
     */
    val appsLiveData = MutableLiveData<List<AppInfo>>()
    /**
     * Set twice per loadRecommendPackages call: once with the stored or default list, then with
     * the network or fallback result.
     */
    val recommendedPackagesLiveData = MutableLiveData<List<String>>()
    /**
     * Holds the running filterApps or setData coroutine so that starting either one cancels the
     * previous load before it can publish.
     */
    private var job: Job? = null

    companion object{

        /**
         * Fallback used only while no recommendation list has been fetched and stored.
         */
        private val DEFAULT_PACKAGES = listOf(
            "com.facebook.lite", // Facebook
            "org.telegram.messenger", // Telegram
            "com.instagram.android", // Instagram
            "com.facebook.katana", // Facebook
            "com.whatsapp", // WhatsApp
            "com.instagram.lite", // Instagram
            "com.whatsapp.w4b", // WhatsApp Business
            "com.facebook.orca", // Facebook Messenger
            "com.twitter.android", // Twitter
            "com.zhiliaoapp.musically"// TikTok
        )

        private const val MAX_CONCURRENT_CHECKS = 4 // 最大并发检查数量
        /**
         * Caps the recommended list; for example, 15 valid fetched names are cut to the first 10
         * before they are stored and shown.
         */
        private const val MAX_LIST_SIZE = 10

        fun getDefaultPackages(): List<String> = DEFAULT_PACKAGES

        /**
         * 权限回调处理类
         */

        private class PermissionCallbackHandler(
            private val onGranted: () -> Unit,
            private val onDenied: () -> Unit
        ) : PermissionResultListener {

            override fun onDenied(deniedPermissions: List<String>, doNotAskAgain: Boolean) {
                onDenied.invoke()
            }

            override fun onGranted(grantedPermissions: List<String>, allGranted: Boolean) {
                onGranted.invoke()
            }
        }
        /**
         * Lives in the companion, so it is shared by every instance for the life of the process; a
         * rewritten APK gets a new time or size, and therefore a new key, and is parsed again.
         */
        private val launcherCache = ConcurrentHashMap<String, Boolean>()

        /** Whether [permission] is granted. */
        @JvmStatic
        fun hasPermissionBridge(activity: AppCompatActivity, permission: String): Boolean =
            PermissionRequester.isGranted(activity.applicationContext, permission)

        /** Asks for [permission]; one of the two callbacks runs with the answer. */
        @JvmStatic
        fun requestPermissionBridge(
            activity: AppCompatActivity,
            permission: String,
            onGranted: ActionCallback<*>,
            onDenied: ActionCallback<*>,
        ): Any {
            // Each ActionCallback is wrapped in a lambda so that PermissionCallbackHandler can
            // call it without arguments.
            PermissionRequester(activity).permission(permission)
                .request(PermissionCallbackHandler({ onGranted() }, { onDenied() }))
            return Unit
        }
    }

    /**
     * Type 1 reads APKs from storage and keeps those with a launcher activity. Any other type
     * reads installed apps, where an empty list is taken to mean the permission is missing.
     */
    fun loadAppsWithPermission(type: Int, context: AppCompatActivity, appDataViewModel: AppDataViewModel) {
        if (type == 1) {
            appDataViewModel.loadStorageApps(context, true) {
                setData(it)
            }
        } else {
            appDataViewModel.loadInstalledApps(context, true) {
                if (it.isEmpty()) {
                    requestPermission(context, appDataViewModel)
                } else {
                    filterApps(it, context)
                }
            }
        }
    }

    /**
     * Keeps only apps that are 64-bit, have a launcher activity and are neither system apps nor
     * updated system apps.
     */
    fun  filterApps(apps: List<AppInfo>, context: Context) {
        val applicationContext = context.applicationContext
        // 先取消之前的任务
        job?.cancel()
        job = viewModelScope.launch {
            val resultApps = withContext(Dispatchers.IO) {
                // Built once per call so that each app check is a set lookup rather than a new
                // PackageManager query.
                val launcherPackages = getLauncherPackages(applicationContext)
                val resultApps = mutableListOf<AppInfo>()
                apps.forEach {
                    if (it.is64bit && launcherPackages.contains(it.packageName) && !isSystemApp(applicationContext, it.packageName)) {
                        resultApps.add(it)
                    }
                }
                return@withContext resultApps
            }

            // viewModelScope runs on the main dispatcher, so withContext returns here on the main
            // thread, as setValue requires.
            appsLiveData.setValue(resultApps)
        }
    }

    private fun getRecommendedPackages(): List<String> {
        // Uses the stored list once a fetch has been recorded, even if that list is empty;
        // otherwise it uses the defaults.
        return if (SpaceMMKVUtils.hasFetchedRecommendApps()) {
            SpaceMMKVUtils.getRecommendAppPackages().take(MAX_LIST_SIZE)
        } else {
            getDefaultPackages().take(MAX_LIST_SIZE)
        }
    }

    fun loadRecommendPackages() {
        // 先显示本地数据
        recommendedPackagesLiveData.setValue(getRecommendedPackages())

        // 在后台线程中获取推荐应用数据
        viewModelScope.launch(Dispatchers.IO) {
            // A thrown exception, a null response or null data all fall back to the locally
            // available list.
            val recommendedPackages = try {
                val response = AppUrls.create(ApiService::class.java).getRecommendApps()
                val recommendApps = response?.data

                //过滤有效包名
                val validPackages = if (response != null && recommendApps != null) {
                    // Null and blank names are dropped, so ["a", null, " "] becomes ["a"]. An
                    // empty result is not null, so it is still stored and shown.
                    recommendApps.mapNotNull {
                        it.pack_name
                    }.filter {
                        it.isNotBlank()
                    }
                } else {
                    null
                }

                //取前10个
                if (validPackages == null) {
                    getRecommendedPackages()
                } else {
                    val finalPackages = validPackages.take(MAX_LIST_SIZE)
                    SpaceMMKVUtils.setRecommendAppPackages(finalPackages)
                    finalPackages
                }
            } catch (e: Exception) {
                getRecommendedPackages()
            }

            // setValue must run on the main thread, so the IO coroutine switches before
            // publishing.
            withContext(Dispatchers.Main) {
                recommendedPackagesLiveData.setValue(recommendedPackages)
            }
        }
    }

    private fun getLauncherPackages(context: Context): Set<String> {
        val mainIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // MATCH_DISABLED_COMPONENTS also counts packages whose launcher activity is disabled.
        val apps = context.packageManager.queryIntentActivities(mainIntent, PackageManager.MATCH_DISABLED_COMPONENTS)
        return apps.mapTo(HashSet()) { it.activityInfo.packageName }
    }

    private fun isSystemApp(context: Context, packageName: String): Boolean {
        try {
            val packageInfo = context.packageManager.getApplicationInfo(packageName, 0)
            // A package that is not found counts as a non-system app, so it is not excluded on
            // this check.
            return (packageInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 || (packageInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    private fun requestPermission(activity: AppCompatActivity, appDataViewModel: AppDataViewModel) {
        val permission = "com.android.permission.GET_INSTALLED_APPS"

        // The first block checks the grant, the second shows the explanation popup wired to
        // confirm and cancel, and the third runs the system request. The fourth reloads the
        // installed apps. If that list is still empty, it waits one second on an IO thread and
        // then asks again from the main thread, so the prompt repeats until a non-empty list
        // arrives.
        requestPermissionWithDialog(
            activity,
            { PermissionRequester.isGranted(activity.applicationContext, permission) },
            { confirm, cancel ->

                CommonPopupView.Builder(activity).apply {
                    title = activity.getString(R.string.get_installed_apps_permission_title)
                    content = activity.getString(R.string.get_installed_apps_permission_content)
                    confirmText = activity.getString(R.string.confirm)
                    cancelText = activity.getString(R.string.cancel)
                    cancelable = true
                    onConfirm = { confirm() }
                    onCancel = { cancel() }
                    build().show()
                }
            },
            { onGranted, onDenied ->
                val requester = PermissionRequester(activity)
                requester.permission(permission)
                requester.request(PermissionCallbackHandler(onGranted, onDenied))
            },
            {
                DelayAction.localClonePermissionChange.setValue(true)
                appDataViewModel.loadInstalledApps(activity, true) {
                    if (it.isEmpty()) {
                        viewModelScope.launch(Dispatchers.IO) {
                            Thread.sleep(1000L)
                            viewModelScope.launch(Dispatchers.Main) {
                                requestPermission(activity, appDataViewModel)
                            }
                        }
                    }else{
                        filterApps(it, activity)
                    }
                }
            }
        )
    }

    private fun setData(apps: List<AppInfo>) {
        job?.cancel()
        // Cancels any running load so that an older result cannot overwrite this one.
        job = viewModelScope.launch {
            val resultApps = withContext(Dispatchers.IO) {
                // 使用信号量限制并发数
                val semaphore = Semaphore(MAX_CONCURRENT_CHECKS)

                // 创建异步任务并发执行
                coroutineScope {
                    // One async task per APK, but the semaphore lets at most four parse at once.
                    // awaitAll keeps input order, so the result keeps the order of apps minus the
                    // rejected ones.
                    apps.map { appInfo ->
                        async {
                            semaphore.withPermit {
                                if (isLauncherApp(appInfo.path)) appInfo else null
                            }
                        }
                    }.awaitAll().filterNotNull()
                }
            }

            appsLiveData.setValue(resultApps)
        }
    }

    @WorkerThread
    private fun isLauncherApp(apkPath: String): Boolean {
        // 以路径、修改时间和文件大小作为缓存键
        val file = File(apkPath)
        // For example, "/x/a.apk" with a modification time of 500 and a size of 2048 gives the key
        // "/x/a.apk:500:2048".
        val cacheKey = "$apkPath:${file.lastModified()}:${file.length()}"
        launcherCache[cacheKey]?.let { return it }

        val agPackage = try {
            AGPackageParser.parse(file)
        } catch (e: Throwable) {
            e.printStackTrace()
            // Returns before the cache write, so an APK that fails to parse is parsed again on
            // every call.
            return false
        }
        var hasLauncher = false
        // An APK qualifies if any intent filter on any activity has both MAIN and LAUNCHER. Null
        // activities, intents or filters count as no match.
        agPackage.activities?.forEach { activity ->
            activity.intents?.forEach { intent ->
                val actionMain = intent.filter?.run { hasAction(Intent.ACTION_MAIN) }
                val categoryLauncher = intent.filter?.run { hasCategory(Intent.CATEGORY_LAUNCHER) }

                if (actionMain == true && categoryLauncher == true) {
                    hasLauncher = true
                }
            }
        }

        launcherCache[cacheKey] = hasLauncher
        return hasLauncher
    }
}
