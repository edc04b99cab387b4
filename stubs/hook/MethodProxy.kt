// Stand-in for the virtual-space engine's method-proxy base (a host program, not rebuilt here): not
// the engine's code. Keeps whether the proxy is on; by default a call passes to the real method.
// caller answers which clone (package and user id) the current call comes from.
package hook

import com.telsalor.appguard.client.AppGuardClient
import java.lang.reflect.Method

abstract class MethodProxy {

    private var enable = true

    abstract fun getMethodName(): String

    open fun isEnable(): Boolean = enable

    open fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    /** False stops the call before it reaches [call]. */
    open fun beforeCall(who: Any?, method: Method?, args: Array<Any?>?): Boolean = true

    open fun call(who: Any?, method: Method, args: Array<Any?>?): Any? =
        method.invoke(who, *(args ?: emptyArray()))

    open fun afterCall(who: Any?, method: Method?, args: Array<Any?>?, result: Any?): Any? = result

    /** The clone a proxied call is made for. */
    object Caller {
        fun appPackageName(): String? = AppGuardClient.instance.clientConfig?.packageName

        fun appUserId(): Int = AppGuardClient.instance.clientConfig?.userId ?: 0
    }

    companion object {
        @JvmStatic
        val caller: Caller
            get() = Caller
    }
}
