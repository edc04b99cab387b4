// Stand-in for the virtual-space engine's mirror of android.app.role.IRoleManager (a host program,
// not rebuilt here): not the engine's code. Keeps no state: finds its Stub class by reflection
// (null where this Android has none).
package mirror

object RoleManagerRef {

    object Stub {
        @JvmStatic
        val TYPE: Class<*>? =
            runCatching { Class.forName("android.app.role.IRoleManager\$Stub") }.getOrNull()
    }
}
