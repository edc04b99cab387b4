// Stand-in for the virtual-space engine's mirror of android.content.AttributionSource (a host
// program, not rebuilt here): not the engine's code. Keeps no state: reads its parcelable state
// and the next source in the chain by reflection.
package contentmirror

import reflect.ReflectCall

object AttributionSourceProxy {

    @JvmStatic
    val TYPE: Class<*>? = runCatching { Class.forName("android.content.AttributionSource") }.getOrNull()

    @JvmStatic
    val getNext: ReflectCall<Any>? = runCatching { ReflectCall<Any>(TYPE!!.getDeclaredMethod("getNext")) }.getOrNull()

    /** The source's AttributionSourceState, or null. */
    @JvmStatic
    fun mAttributionSourceState(source: Any?): Any? {
        if (source == null) return null
        return runCatching {
            source.javaClass.getDeclaredField("mAttributionSourceState").apply { isAccessible = true }.get(source)
        }.getOrNull()
    }
}
