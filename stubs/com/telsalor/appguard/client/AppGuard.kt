// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps nothing itself: answers which package and engine uid this process runs as, from the clone
// AppGuardClient serves (the host's own package and uid when none).
package com.telsalor.appguard.client

import android.os.Process
import com.telsalor.appguard.os.AGRuntime

class AppGuard private constructor() {

    fun getCurrentPackage(): String =
        AppGuardClient.instance.clientConfig?.packageName ?: AGRuntime.get().hostPackageName

    fun getAGUid(): Int = AppGuardClient.instance.clientConfig?.uid ?: Process.myUid()

    companion object {
        val instance = AppGuard()
    }
}
