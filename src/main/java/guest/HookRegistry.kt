package guest

/**
 * The hooks a clone's process puts in place, each registered once by its class.
 */
class HookRegistry private constructor() {

    private val registered = LinkedHashSet<Class<*>>()

    /** Registers [hook]; false when it was registered already. */
    fun register(hook: Class<*>): Boolean = synchronized(registered) { registered.add(hook) }

    fun isRegistered(hook: Class<*>): Boolean = synchronized(registered) { hook in registered }

    companion object {
        private val sInstance = HookRegistry()

        @JvmStatic
        fun get(): HookRegistry = sInstance
    }
}
