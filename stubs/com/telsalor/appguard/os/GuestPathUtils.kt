// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps the clones' folders under the host's files dir: data/app/<pkg> (the package, with its APK
// when installed from one), data/user/<userId>/<pkg> (a clone's data folder), virtual/ (the spaces'
// shared storage) and cache/.
package com.telsalor.appguard.os

import com.telsalor.appguard.client.AppGuard
import java.io.File

object GuestPathUtils {

    /** The engine's own files: packages and data folders. */
    val realDirectory: File
        get() = File(AppEnvironment.rootDirectory(), "data")

    /** The storage the clones see. */
    val virtualDirectory: File
        get() = File(AppEnvironment.rootDirectory(), "virtual")

    /** The engine uid this process runs as. */
    val uid: Int
        get() = AppGuard.instance.getAGUid()

    fun getAppDir(packageName: String): File = File(realDirectory, "app/$packageName")

    /** The data folder of a clone; it exists while the clone is installed. */
    fun getAppDataDir(userId: Int, packageName: String): File =
        File(realDirectory, "user/$userId/$packageName")

    /** The data folder of a clone, or null when there is none. */
    fun getAppUserDir(userId: Int, packageName: String): File? =
        getAppDataDir(userId, packageName).takeIf { it.isDirectory }

    fun getGuestAppDir(userId: Int, packageName: String): File? = getAppUserDir(userId, packageName)

    fun getCacheDir(): File = File(AppEnvironment.rootDirectory(), "cache").apply { mkdirs() }
}
