// Stand-in for the virtual-space engine's mirror of android.content.AttributionSourceState (a host
// program, not rebuilt here): not the engine's code. Keeps no state: writes its package name and
// uid by reflection.
package contentmirror

object PackageProxy {

    @JvmStatic
    val TYPE: Class<*>? = runCatching { Class.forName("android.content.AttributionSourceState") }.getOrNull()

    @JvmStatic
    fun packageName(state: Any, packageName: String?) {
        set(state, "packageName", packageName)
    }

    @JvmStatic
    fun uid(state: Any, uid: Int) {
        set(state, "uid", uid)
    }

    private fun set(state: Any, name: String, value: Any?) {
        runCatching { state.javaClass.getField(name).set(state, value) }
    }
}
