// Stand-in for the virtual-space engine's mirror of android.content.ContentResolver (a host
// program, not rebuilt here): not the engine's code. Keeps no state: finds its package-name field.
package contentmirror

import android.content.ContentResolver
import reflect.ReflectField

object PackageNameProxy {

    @JvmStatic
    val mPackageName: ReflectField<String>? = runCatching {
        ReflectField<String>(ContentResolver::class.java, ContentResolver::class.java.getDeclaredField("mPackageName"))
    }.getOrNull()
}
