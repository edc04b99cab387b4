// Stand-in for the virtual-space engine's binder-service hook base (a host program, not rebuilt
// here): not the engine's code. Keeps the service's name, the Stub.asInterface that turns its
// binder into the interface, and the method proxies bound on it by method name; the engine calls
// onBindMethods when it hooks the service in a clone's process.
package base

import android.os.IInterface
import hook.MethodProxy
import reflect.ReflectCall

open class HookBase(val asInterface: ReflectCall<IInterface>?, val serviceName: String) {

    private val methodProxies = LinkedHashMap<String, MethodProxy>()

    open fun onBindMethods() {}

    fun addMethodProxy(proxy: MethodProxy) {
        synchronized(methodProxies) { methodProxies[proxy.getMethodName()] = proxy }
    }
}
