// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps no state: the host package, the package the clones run in (the host itself here, there is
// no separate guest package) and which packages may not be cloned (those two).
package com.telsalor.appguard.client.stub

import com.telsalor.appguard.os.AGRuntime

object StubLaunchTarget {

    @JvmStatic
    val hostPackageName: String?
        get() = runCatching { AGRuntime.get().hostPackageName }.getOrNull()

    @JvmStatic
    val guestPackageName: String?
        get() = hostPackageName

    @JvmStatic
    fun isExcludedPackage(packageName: String?): Boolean =
        packageName == null || packageName == hostPackageName || packageName == guestPackageName
}
