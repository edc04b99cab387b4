package reflect

import java.lang.reflect.Field

/** One field of owner found by reflection, readable and writable without access checks. */
class ReflectField<T>(val owner: Class<*>, private val field: Field) {
    init {
        field.isAccessible = true
    }

    /** obj is null for a static field. */
    @Suppress("UNCHECKED_CAST")
    fun get(obj: Any?): T? = field.get(obj) as T?

    fun set(obj: Any?, value: T?) {
        field.set(obj, value)
    }
}
