// Stand-in for the virtual-space engine's client-side package manager (a host program, not rebuilt
// here): not the engine's code. Keeps nothing: asks service.GuestPackageManager, which keeps the clones.
package client

import android.content.pm.PackageInfo
import service.GuestPackageManager

class VirtualPackageManager private constructor() {

    fun getPackageInfo(packageName: String, flags: Int, userId: Int): PackageInfo? =
        GuestPackageManager.instance.getPackageInfo(packageName, flags, userId)

    companion object {
        private val sInstance = VirtualPackageManager()

        @JvmStatic
        fun get(): VirtualPackageManager = sInstance
    }
}
