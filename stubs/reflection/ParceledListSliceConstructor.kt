// Stand-in for the virtual-space engine's mirror of ParceledListSlice's list constructor (a host
// program, not rebuilt here): not the engine's code. Keeps no state: finds
// ParceledListSlice(List) by reflection (null where this Android has none).
package reflection

import java.lang.reflect.Constructor

object ParceledListSliceConstructor {

    @JvmStatic
    val ctor: Constructor<*>? = runCatching {
        ParceledListSliceReflection.TYPE!!.getDeclaredConstructor(List::class.java)
            .apply { isAccessible = true }
    }.getOrNull()
}
