// Stand-in for the virtual-space engine's mirror of android.content.pm.ParceledListSlice (a host
// program, not rebuilt here): not the engine's code. Keeps no state: finds the class, its empty
// constructor and its append, setLastSlice and getList methods by reflection (each null where
// this Android has none).
package reflection

import reflect.ReflectCall
import java.lang.reflect.Constructor

object ParceledListSliceReflection {

    @JvmStatic
    val TYPE: Class<*>? =
        runCatching { Class.forName("android.content.pm.ParceledListSlice") }.getOrNull()

    @JvmStatic
    val ctor: Constructor<*>? =
        runCatching { TYPE!!.getDeclaredConstructor().apply { isAccessible = true } }.getOrNull()

    @JvmStatic
    val append: ReflectCall<Any>? = method("append", Any::class.java)

    @JvmStatic
    val setLastSlice: ReflectCall<Any>? = method("setLastSlice", java.lang.Boolean.TYPE)

    @JvmStatic
    val getList: ReflectCall<Any>? = method("getList")

    private fun method(name: String, vararg types: Class<*>): ReflectCall<Any>? = runCatching {
        ReflectCall<Any>(TYPE!!.getMethod(name, *types))
    }.getOrNull()
}
