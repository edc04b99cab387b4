package abi

import nativelibs.NativeLibs

/** The ABIs of an APK's native libraries; see [NativeLibs]. */
object NativeLibHelper {

    @JvmStatic
    fun getSupportedAbis(apkPath: String): List<String>? = NativeLibs.getApkAbis(apkPath)

    @JvmStatic
    fun is64BitAbi(abi: String): Boolean = NativeLibs.is64BitAbi(abi)
}
