// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps a snapshot of one installed clone package: its APK (null when cloned from the host's
// installed app), app id, install time and the spaces (user ids) it is installed in.
package com.telsalor.appguard.remote

import android.content.pm.ApplicationInfo
import service.GuestPackageManager

class InstalledAppInfo(
    val packageName: String,
    @get:JvmName("getKeptApkPath") val apkPath: String?,
    val appId: Int,
    val installTime: Long,
    val userIds: IntArray,
) {
    fun getInstalledUsers(): IntArray = userIds

    fun installedUserIds(): List<Int> = userIds.toList()

    /** The package's code: its kept APK, else the host app's APK it was cloned from ("" if gone). */
    val path: String
        get() = apkPath ?: getApplicationInfo(userIds.firstOrNull() ?: 0)?.sourceDir.orEmpty()

    fun getApkPath(): String = path

    fun getApplicationInfo(userId: Int): ApplicationInfo? =
        GuestPackageManager.instance.getApplicationInfo(packageName, 0, userId)
}
