// Stand-in for the virtual-space engine's mirror of ContextImpl's op package name (a host program,
// not rebuilt here): not the engine's code. Keeps the field once a caller has looked it up.
package appmirror

import reflect.ReflectField

object OpPackageFields {

    @JvmStatic
    val TYPE: Class<*>? = runCatching { Class.forName("android.app.ContextImpl") }.getOrNull()

    @JvmStatic
    var mOpPackageName: ReflectField<String>? = null
}
