// Stand-in for the virtual-space engine's invocation handler over a service interface (a host
// program, not rebuilt here): not the engine's code. Keeps the real interface; each call lets
// rewriteArgs change the arguments, then goes to the real interface.
package hook

import android.os.IInterface
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

open class BaseHook(protected val base: IInterface) : InvocationHandler {

    open fun rewriteArgs(method: Method?, os: Array<Any?>?) {}

    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        rewriteArgs(method, args)
        return try {
            method.invoke(base, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.cause ?: e
        }
    }
}
