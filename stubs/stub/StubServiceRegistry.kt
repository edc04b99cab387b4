// Stand-in for the virtual-space engine's registry of the host's stub service (a host program, not
// rebuilt here): not the engine's code. Holds the stub service of this process slot while it runs:
// the engine's stub service puts itself here when it is created and takes itself out when it is
// destroyed.
package stub

import android.app.Service

class StubServiceRegistry private constructor() {

    @Volatile
    var service: Service? = null

    companion object {
        private val sInstance = StubServiceRegistry()

        @JvmStatic
        fun get(): StubServiceRegistry = sInstance
    }
}
