// Stand-in for the virtual-space engine's binder-service hook base (a host program, not rebuilt
// here): not the engine's code. Keeps the service's name, its Stub class and the method proxies
// bound on it by method name; the engine calls onBindMethods when it hooks the service in a
// clone's process.
package proxy

import hook.MethodProxy

open class BinderServiceProxy(val stubType: Class<*>?, val serviceName: String) {

    private val methodProxies = LinkedHashMap<String, MethodProxy>()

    open fun onBindMethods() {}

    fun addMethodProxy(proxy: MethodProxy) {
        synchronized(methodProxies) { methodProxies[proxy.getMethodName()] = proxy }
    }
}
