// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps no state: names the host's stub service for a clone's process slot. This build's manifest
// declares no such service, so starting it reaches nothing.
package com.telsalor.appguard.client.stub

import android.content.ComponentName
import com.telsalor.appguard.os.AGRuntime
import com.telsalor.appguard.remote.ClientConfig

object StubComponents {

    private const val SERVICE_PREFIX = "com.telsalor.appguard.client.stub.StubService\$P"

    @JvmStatic
    fun serviceComponent(config: ClientConfig): ComponentName =
        ComponentName(AGRuntime.get().hostPackageName, SERVICE_PREFIX + config.vpid)
}
