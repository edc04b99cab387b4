// Stand-in for the virtual-space engine's package service (a host program, not rebuilt here): not
// the engine's code. Keeps the installed clones: per package its APK copy (when installed from an
// APK), app id, install time, label and the spaces (user ids) it is installed in with their state,
// saved to <files>/appguard/system/packages.json. Package data is read from the host's
// PackageManager (the host's installed app, or the kept APK through getPackageArchiveInfo); each
// clone's data folder is <files>/appguard/data/user/<userId>/<pkg>.
package service

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import com.telsalor.appguard.client.stub.StubLaunchTarget
import com.telsalor.appguard.helper.InstalledInfoCache
import com.telsalor.appguard.os.AGRuntime
import com.telsalor.appguard.os.AGUserHandle
import com.telsalor.appguard.os.AppEnvironment
import com.telsalor.appguard.os.GuestPathUtils
import com.telsalor.appguard.remote.AGAppInstallerResult
import com.telsalor.appguard.remote.InstalledAppInfo
import com.telsalor.appguard.server.am.AppActivityManager
import com.telsalor.appguard.server.pm.PackageUserState
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.TreeMap

class GuestPackageManager private constructor() {

    private class Record(
        val packageName: String,
        var apkPath: String?,
        val appId: Int,
        val installTime: Long,
        var label: String?,
    ) {
        val users = TreeMap<Int, PackageUserState>()
    }

    private val records = LinkedHashMap<String, Record>()
    private var loaded = false

    private val pm: PackageManager
        get() = AGRuntime.get().context.packageManager

    /** Clones the app installed on the host as [packageName] into space [userId]. */
    fun installPackage(packageName: String, userId: Int): AGAppInstallerResult {
        if (StubLaunchTarget.isExcludedPackage(packageName)) {
            return AGAppInstallerResult(packageName, AGAppInstallerResult.FAILED_NOT_ALLOWED, "cannot clone the host")
        }
        val info = try {
            pm.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return AGAppInstallerResult(packageName, AGAppInstallerResult.FAILED_NOT_FOUND, "not installed on the host")
        return record(info, null, userId)
    }

    /** Installs the APK at [apkPath] into space [userId]; the APK is copied into the package's folder. */
    fun installPackageFromApk(apkPath: String, userId: Int): AGAppInstallerResult {
        val info = pm.getPackageArchiveInfo(apkPath, 0)
            ?: return AGAppInstallerResult(null, AGAppInstallerResult.FAILED_INVALID_APK, "cannot read $apkPath")
        val packageName = info.packageName
        if (StubLaunchTarget.isExcludedPackage(packageName)) {
            return AGAppInstallerResult(packageName, AGAppInstallerResult.FAILED_NOT_ALLOWED, "cannot clone the host")
        }
        val dest = File(GuestPathUtils.getAppDir(packageName), "base.apk")
        try {
            val src = File(apkPath)
            if (src.canonicalPath != dest.canonicalPath) {
                dest.parentFile?.mkdirs()
                src.copyTo(dest, overwrite = true)
            }
        } catch (e: Exception) {
            return AGAppInstallerResult(packageName, AGAppInstallerResult.FAILED_IO, e.message)
        }
        info.applicationInfo?.let {
            it.sourceDir = dest.absolutePath
            it.publicSourceDir = dest.absolutePath
        }
        return record(info, dest.absolutePath, userId)
    }

    private fun record(info: PackageInfo, apkPath: String?, userId: Int): AGAppInstallerResult {
        val packageName = info.packageName
        val appInfo = info.applicationInfo
        val label = appInfo?.let { runCatching { it.loadLabel(pm).toString() }.getOrNull() } ?: packageName
        val icon = appInfo?.let { runCatching { it.loadIcon(pm) }.getOrNull() }
        synchronized(this) {
            ensureLoaded()
            val rec = records[packageName]
                ?: Record(packageName, apkPath, nextAppId(), System.currentTimeMillis(), label)
                    .also { records[packageName] = it }
            // An APK install replaces the code; a clone of the host's app keeps what the package has.
            if (apkPath != null) rec.apkPath = apkPath
            rec.label = label
            if (!rec.users.containsKey(userId)) rec.users[userId] = PackageUserState()
            GuestPathUtils.getAppDir(packageName).mkdirs()
            GuestPathUtils.getAppDataDir(userId, packageName).mkdirs()
            save()
        }
        InstalledInfoCache.put(packageName, label, icon)
        return AGAppInstallerResult(packageName, AGAppInstallerResult.SUCCESS)
    }

    /** Removes the clone from [userId] with its data folder; the last space removes the package. */
    fun uninstallPackage(packageName: String, userId: Int): Boolean {
        var removedAll = false
        synchronized(this) {
            ensureLoaded()
            val rec = records[packageName] ?: return false
            rec.users.remove(userId) ?: return false
            GuestPathUtils.getAppDataDir(userId, packageName).deleteRecursively()
            if (rec.users.isEmpty()) {
                records.remove(packageName)
                GuestPathUtils.getAppDir(packageName).deleteRecursively()
                removedAll = true
            }
            save()
        }
        AppActivityManager.get().stopApp(packageName, userId)
        if (removedAll) InstalledInfoCache.remove(packageName)
        return true
    }

    /** Stops the clone and empties its data folder. */
    fun clearAppData(packageName: String, userId: Int): Boolean {
        if (!isInstalled(packageName, userId)) return false
        AppActivityManager.get().stopApp(packageName, userId)
        val dir = GuestPathUtils.getAppDataDir(userId, packageName)
        val cleared = dir.listFiles()?.all { it.deleteRecursively() } ?: true
        dir.mkdirs()
        return cleared
    }

    @Synchronized
    fun isInstalled(packageName: String, userId: Int): Boolean {
        ensureLoaded()
        return records[packageName]?.users?.containsKey(userId) == true
    }

    /** Every space that holds at least one clone. */
    @Synchronized
    fun getUserIds(): List<Int> {
        ensureLoaded()
        return records.values.flatMap { it.users.keys }.distinct().sorted()
    }

    @Synchronized
    fun getInstalledPackages(userId: Int): List<String> {
        ensureLoaded()
        return records.values.filter { it.users.containsKey(userId) }.map { it.packageName }
    }

    @Synchronized
    fun getInstalledApps(): List<InstalledAppInfo> {
        ensureLoaded()
        return records.values.map { snapshot(it) }
    }

    @Synchronized
    fun getInstalledAppInfo(packageName: String): InstalledAppInfo? {
        ensureLoaded()
        return records[packageName]?.let { snapshot(it) }
    }

    /** The package's app id (same in every space), or -1 when it is not installed. */
    @Synchronized
    fun getAppId(packageName: String): Int {
        ensureLoaded()
        return records[packageName]?.appId ?: -1
    }

    @Synchronized
    fun setLaunched(packageName: String, userId: Int) {
        ensureLoaded()
        val state = records[packageName]?.users?.get(userId) ?: return
        if (!state.launched) {
            state.launched = true
            save()
        }
    }

    /**
     * The clone's package as the host's PackageManager reads it (from the kept APK when there is
     * one), with its data folder and engine uid; null when not installed in [userId].
     */
    fun getPackageInfo(packageName: String, flags: Int, userId: Int): PackageInfo? {
        val rec = synchronized(this) {
            ensureLoaded()
            records[packageName]?.takeIf { it.users.containsKey(userId) }
                ?.let { Triple(it.apkPath, it.appId, it.installTime) }
        } ?: return null
        val (apkPath, appId, installTime) = rec
        val info = if (apkPath != null && File(apkPath).isFile) {
            pm.getPackageArchiveInfo(apkPath, flags)?.also { pi ->
                pi.applicationInfo?.let {
                    it.sourceDir = apkPath
                    it.publicSourceDir = apkPath
                }
            }
        } else {
            try {
                pm.getPackageInfo(packageName, flags)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        } ?: return null
        info.applicationInfo = info.applicationInfo?.let { ApplicationInfo(it) }?.apply {
            dataDir = GuestPathUtils.getAppDataDir(userId, packageName).absolutePath
            uid = AGUserHandle.getUid(userId, appId)
        }
        info.firstInstallTime = installTime
        return info
    }

    fun getApplicationInfo(packageName: String, flags: Int, userId: Int): ApplicationInfo? =
        getPackageInfo(packageName, flags, userId)?.applicationInfo

    private fun snapshot(rec: Record) = InstalledAppInfo(
        rec.packageName, rec.apkPath, rec.appId, rec.installTime, rec.users.keys.toIntArray()
    )

    private fun nextAppId(): Int = (records.values.maxOfOrNull { it.appId } ?: (FIRST_APP_ID - 1)) + 1

    private fun ensureLoaded() {
        if (loaded) return
        loaded = true
        val file = AppEnvironment.packagesFile()
        if (!file.isFile) return
        try {
            val list = JSONObject(file.readText()).optJSONArray("packages") ?: return
            for (i in 0 until list.length()) {
                val o = list.getJSONObject(i)
                val rec = Record(
                    o.getString("pkg"),
                    if (o.has("apk")) o.getString("apk") else null,
                    o.getInt("appId"),
                    o.getLong("time"),
                    if (o.has("label")) o.getString("label") else null,
                )
                val users = o.getJSONArray("users")
                for (j in 0 until users.length()) {
                    val u = users.getJSONObject(j)
                    rec.users[u.getInt("id")] = PackageUserState().apply { launched = u.optBoolean("launched") }
                }
                records[rec.packageName] = rec
            }
        } catch (e: Exception) {
            Log.e(TAG, "cannot read ${file.path}: ${e.message}")
        }
    }

    private fun save() {
        val list = JSONArray()
        for (rec in records.values) {
            val users = JSONArray()
            for ((id, state) in rec.users) {
                users.put(JSONObject().put("id", id).put("launched", state.launched))
            }
            val o = JSONObject()
                .put("pkg", rec.packageName)
                .put("appId", rec.appId)
                .put("time", rec.installTime)
                .put("users", users)
            rec.apkPath?.let { o.put("apk", it) }
            rec.label?.let { o.put("label", it) }
            list.put(o)
        }
        val file = AppEnvironment.packagesFile()
        val tmp = File(file.path + ".tmp")
        tmp.writeText(JSONObject().put("packages", list).toString())
        if (!tmp.renameTo(file)) {
            file.writeText(tmp.readText())
            tmp.delete()
        }
    }

    companion object {
        private const val TAG = "GuestPackageManager"
        private const val FIRST_APP_ID = 10000

        @JvmStatic
        val instance: GuestPackageManager by lazy { GuestPackageManager() }
    }
}
