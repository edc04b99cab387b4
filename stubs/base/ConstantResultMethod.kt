// Stand-in for the virtual-space engine's method proxy that answers a fixed result (a host
// program, not rebuilt here): not the engine's code. Keeps the result it was given and answers it
// instead of calling the real method.
package base

import java.lang.reflect.Method

open class ConstantResultMethod(name: String, private val result: Any?) : MethodHook(name) {

    override fun call(who: Any?, method: Method, args: Array<Any?>?): Any? = result
}
