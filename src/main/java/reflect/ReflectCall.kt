package reflect

import java.lang.reflect.Method

/** One method found by reflection, callable without access checks. */
class ReflectCall<T>(private val method: Method) {
    init {
        method.isAccessible = true
    }

    /** receiver is null for a static method. */
    @Suppress("UNCHECKED_CAST")
    fun call(receiver: Any?, vararg args: Any?): T? = method.invoke(receiver, *args) as T?
}
