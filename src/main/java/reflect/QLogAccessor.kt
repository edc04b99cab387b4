/*
 * Invokes methods by reflection from a name and argument values, and wraps each result with its
 * class so that calls can be chained. findMethod walks the class and then its superclasses and
 * takes the first declared method whose parameters accept the arguments, matching primitive
 * parameters through their box classes.
 */
package reflect

import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * Reflection over a class and an optional instance: call(...) finds a method by name and
 * arguments and wraps its result, read through value.
 */
class QLogAccessor private constructor(private val type: Class<*>, val value: Any?) {

    companion object {
        fun onClass(name: String): QLogAccessor = QLogAccessor(Class.forName(name), null)
    }

    fun call(name: String, vararg args: Any?): QLogAccessor {
        val method = findMethod(name, args)
        method.isAccessible = true
        // When value is null, as after onClass, an instance method gets a null receiver and invoke
        // throws.
        val receiver = if (Modifier.isStatic(method.modifiers)) null else value
        val result = method.invoke(receiver, *args)
        // A null result keeps the declared return type, so a later call still searches that class.
        return QLogAccessor(result?.javaClass ?: method.returnType, result)
    }

    private fun findMethod(name: String, args: Array<out Any?>): Method {
        var c: Class<*>? = type
        while (c != null) {
            c.declaredMethods.firstOrNull { it.name == name && accepts(it.parameterTypes, args) }?.let { return it }
            c = c.superclass
        }
        // Only the superclass chain is searched; interface default methods are not in any class's
        // declaredMethods.
        throw NoSuchMethodException("${type.name}.$name with ${args.size} arguments")
    }

    private fun accepts(params: Array<Class<*>>, args: Array<out Any?>): Boolean {
        if (params.size != args.size) return false
        return params.indices.all { i ->
            val arg = args[i] ?: return@all !params[i].isPrimitive
            box(params[i]).isInstance(arg)
        }
    }

    private fun box(c: Class<*>): Class<*> = when (c) {
        Integer.TYPE -> Integer::class.java
        java.lang.Long.TYPE -> java.lang.Long::class.java
        java.lang.Boolean.TYPE -> java.lang.Boolean::class.java
        java.lang.Float.TYPE -> java.lang.Float::class.java
        java.lang.Double.TYPE -> java.lang.Double::class.java
        java.lang.Short.TYPE -> java.lang.Short::class.java
        java.lang.Byte.TYPE -> java.lang.Byte::class.java
        Character.TYPE -> Character::class.java
        else -> c
    }
}
