// Stand-in for the virtual-space engine's mirror of the framework's ContextImpl (a host program,
// not rebuilt here): not the engine's code. Keeps no state: finds ContextImpl's fields by
// reflection (null where this Android has none).
package appmirror

import android.content.Context
import android.os.Build
import reflect.ReflectField

object ContextFields {

    @JvmStatic
    val TYPE: Class<*>? = runCatching { Class.forName("android.app.ContextImpl") }.getOrNull()

    @JvmStatic
    val mPackageManager: ReflectField<Any>? = field("mPackageManager")

    @JvmStatic
    val mBasePackageName: ReflectField<String>? = field("mBasePackageName")

    /** The context's attribution source (Android 12 and newer), else null. */
    @JvmStatic
    fun getAttributionSource(context: Any?): Any? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
        return (context as? Context)?.attributionSource
    }

    private fun <T> field(name: String): ReflectField<T>? {
        val type = TYPE ?: return null
        return runCatching { ReflectField<T>(type, type.getDeclaredField(name)) }.getOrNull()
    }
}
