// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps nothing itself: the clone it serves is the one AppActivityManager launched last and that
// still runs (clones run under the host process here, there are no guest processes).
package com.telsalor.appguard.client

import com.telsalor.appguard.remote.ClientConfig
import com.telsalor.appguard.server.am.AppActivityManager

class AppGuardClient private constructor() {

    val clientConfig: ClientConfig?
        get() = AppActivityManager.get().foregroundClient

    companion object {
        val instance = AppGuardClient()
    }
}
