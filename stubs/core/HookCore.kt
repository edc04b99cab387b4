// Stand-in for the virtual-space engine's hook core (a host program, not rebuilt here): not the
// engine's code. Keeps the service stubs installed in this process, by class. Stubs are only
// installed inside a clone's process, so in the host it holds none and is not ready.
package core

class HookCore private constructor() {

    private val stubs = HashMap<Class<*>, Any>()

    fun <T : Any> addStub(type: Class<T>, stub: T) {
        synchronized(stubs) { stubs[type] = stub }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> findStub(type: Class<T>): T? = synchronized(stubs) { stubs[type] as T? }

    companion object {
        private val sInstance = HookCore()

        @JvmStatic
        fun getInstance(): HookCore = sInstance

        @JvmStatic
        fun isReady(): Boolean = synchronized(sInstance.stubs) { sInstance.stubs.isNotEmpty() }
    }
}
