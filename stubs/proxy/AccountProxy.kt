// Stand-in for the virtual-space engine's per-clone notification control (a host program, not
// rebuilt here): not the engine's code. Keeps which clones may post notifications in memory; the
// stand-in engine posts none, so removing a clone's notifications has nothing to take away.
package proxy

class AccountProxy private constructor() {

    private val disabled = HashSet<String>()

    private fun key(packageName: String, userId: Int) = "$userId/$packageName"

    /** Allows or blocks the notifications of [packageName] in clone id [userId]. */
    @Synchronized
    fun updateNotification(packageName: String, enabled: Boolean, userId: Int) {
        if (enabled) disabled.remove(key(packageName, userId)) else disabled.add(key(packageName, userId))
    }

    /** Removes the notifications the clone has posted (none in the stand-in engine). */
    fun removeNotification(packageName: String, userId: Int) {}

    companion object {
        private val sInstance by lazy { AccountProxy() }

        @JvmStatic
        fun getInstance(): AccountProxy = sInstance
    }
}
