package guest

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.telsalor.appguard.client.AppGuard
import com.telsalor.appguard.client.AppGuardClient
import com.telsalor.appguard.client.stub.StubLaunchTarget
import com.telsalor.appguard.helper.InstalledInfoCache
import com.telsalor.appguard.os.AGRuntime
import com.telsalor.appguard.os.AGUserHandle
import com.telsalor.appguard.remote.AGAppInstallerResult
import com.telsalor.appguard.remote.ClientConfig
import com.telsalor.appguard.remote.InstalledAppInfo
import com.telsalor.appguard.server.am.AppActivityManager
import service.GuestPackageManager
import java.io.File

/**
 * The app's own entry to the virtual-space engine: which packages are cloned into which user
 * (clone) ids, installs, removals, data and launches, and which clone this process serves.
 */
class GuestAppManager private constructor() {

    private val packages: GuestPackageManager
        get() = GuestPackageManager.instance

    // ---- this process ----

    /** The host application's context, or null before the app is up. */
    val context: Context?
        get() = runCatching { AGRuntime.get().context }.getOrNull()

    val appContext: Context?
        get() = context?.applicationContext ?: context

    /** The context launches start from: the clones run inside the host here. */
    val currentContext: Context?
        get() = appContext

    private val client: ClientConfig?
        get() = AppGuardClient.instance.clientConfig

    /** The package of the clone this process serves, or null when it serves none. */
    val packageName: String?
        get() = client?.packageName

    /** The engine uid this process runs as. */
    val uid: Int
        get() = AppGuard.instance.getAGUid()

    /** The package the clones run in. */
    val guestPackage: String?
        get() = StubLaunchTarget.guestPackageName

    /** Whether this process serves a clone. */
    val isGuest: Boolean
        get() = packageName != null

    fun isGuestPackage(name: String?): Boolean =
        name != null && name != guestPackage && packages.getInstalledAppInfo(name) != null

    /**
     * Whether this is a clone's own process rather than the host's main process; the engine here
     * runs no separate guest processes.
     */
    fun isAppProcess(): Boolean {
        val ctx = context ?: return false
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            null
        } ?: return false
        return processName != ctx.packageName
    }

    /** Package hooks are only put in place inside a clone's process. */
    fun isHookEnabled(): Boolean = isAppProcess()

    /** The served clone's application info, or null when none is served. */
    fun applicationInfo(): ApplicationInfo? {
        val pkg = packageName ?: return null
        return packages.getApplicationInfo(pkg, 0, AGUserHandle.getUserId(uid))
    }

    /** The launch intent of [packageName]'s clone in [userId], or null when it has none. */
    fun getLaunchIntent(packageName: String, userId: Int): Intent? {
        if (!packages.isInstalled(packageName, userId)) return null
        return context?.packageManager?.getLaunchIntentForPackage(packageName)
    }

    // ---- installed clones ----

    fun isSpaceReady(): Boolean = context != null

    fun getInstalledApps(flags: Int): List<InstalledAppInfo> = packages.getInstalledApps()

    /** The package as installed in the space (in any clone id), or null. */
    fun getInstalledAppInfo(packageName: String, flags: Int): InstalledAppInfo? =
        packages.getInstalledAppInfo(packageName)

    fun getInstalledInfo(packageName: String, flags: Int): InstalledAppInfo? =
        getInstalledAppInfo(packageName, flags)

    fun isPackageInstalled(packageName: String): Boolean = packages.getInstalledAppInfo(packageName) != null

    fun isInstalled(packageName: String): Boolean = isPackageInstalled(packageName)

    fun isUninstalled(packageName: String): Boolean = !isPackageInstalled(packageName)

    fun isAppCloned(userId: Int, packageName: String): Boolean = packages.isInstalled(packageName, userId)

    fun isInstalledAsUser(userId: Int, packageName: String): Boolean = packages.isInstalled(packageName, userId)

    /** Whether the package's code can still be read (its APK, or the host app it was cloned from). */
    fun isPackageAvailable(packageName: String): Boolean {
        val info = packages.getInstalledAppInfo(packageName) ?: return false
        val path = info.path
        return path.isNotEmpty() && File(path).isFile
    }

    /** The clone ids that hold [packageName]. */
    fun getInstalledUsers(packageName: String): IntArray =
        packages.getInstalledAppInfo(packageName)?.userIds ?: IntArray(0)

    /** The lowest clone id that does not hold [packageName] yet: 0 for a first clone. */
    fun nextUserId(packageName: String): Int {
        val used = getInstalledUsers(packageName).toSet()
        var id = 0
        while (id in used) id++
        return id
    }

    fun installPackage(packageName: String, userId: Int): AGAppInstallerResult =
        packages.installPackage(packageName, userId)

    fun installPackageFromApk(apkPath: String, userId: Int): AGAppInstallerResult =
        packages.installPackageFromApk(apkPath, userId)

    fun uninstallPackage(packageName: String, userId: Int): Boolean =
        packages.uninstallPackage(packageName, userId)

    /** Removes the package from every clone id; false when it was not installed. */
    fun uninstall(packageName: String): Boolean {
        val users = getInstalledUsers(packageName)
        if (users.isEmpty()) return false
        var all = true
        for (userId in users) {
            if (!packages.uninstallPackage(packageName, userId)) all = false
        }
        return all
    }

    /** Takes the package away from clone id [userId]. */
    fun revoke(userId: Int, packageName: String): Boolean = packages.uninstallPackage(packageName, userId)

    fun clearAppData(packageName: String, userId: Int): Boolean = packages.clearAppData(packageName, userId)

    /** Drops the cached labels and icons so they are read again from the packages. */
    fun refresh() {
        for (info in packages.getInstalledApps()) {
            InstalledInfoCache.remove(info.packageName)
        }
    }

    // ---- running clones ----

    fun launchApp(context: Context, packageName: String, userId: Int): Boolean =
        AppActivityManager.get().launchApp(context, packageName, userId)

    fun stopApp(packageName: String, userId: Int): Boolean = AppActivityManager.get().stopApp(packageName, userId)

    fun isAppRunning(packageName: String, userId: Int): Boolean =
        AppActivityManager.get().isAppRunning(packageName, userId)

    fun getRunningClients(): List<ClientConfig> = AppActivityManager.get().getRunningClients()

    // ---- private storage ----

    /** Whether the clones keep their files in private storage. */
    fun privacyEnabled(): Boolean = GuestAppMMKVUtils.mmkv.getBoolean(KEY_PRIVACY, false)

    fun setPrivacy(enabled: Boolean) {
        GuestAppMMKVUtils.mmkv.putBoolean(KEY_PRIVACY, enabled)
    }

    companion object {
        private const val KEY_PRIVACY = "GUEST_PRIVACY_STORAGE"

        private val sInstance by lazy { GuestAppManager() }

        @JvmStatic
        fun getInstance(): GuestAppManager = sInstance

        @JvmStatic
        fun get(): GuestAppManager = sInstance

        @JvmStatic
        fun instance(): GuestAppManager = sInstance

        @JvmStatic
        fun current(): GuestAppManager = sInstance

        @JvmStatic
        val service: GuestAppManager
            get() = sInstance

        /** The host's own PackageManager, which reads the clones' packages. */
        @JvmStatic
        fun hostPackageManager(): PackageManager = AGRuntime.get().context.packageManager

        /** Every clone's install record, as the app keeps them. */
        @JvmStatic
        fun getInstallRecords(): List<AppInstallRecord> = GuestAppMMKVUtils.getInstallAllRecord()
    }
}
