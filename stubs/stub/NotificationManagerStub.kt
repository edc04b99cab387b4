// Stand-in for the virtual-space engine's notification-service stub (a host program, not rebuilt
// here): not the engine's code. Keeps the method proxies put on the service, by method name.
package stub

import hook.MethodProxy

class NotificationManagerStub {

    private val proxies = LinkedHashMap<String, MethodProxy>()

    fun getMethodProxy(name: String): MethodProxy? = synchronized(proxies) { proxies[name] }

    fun addMethodProxy(proxy: MethodProxy) {
        synchronized(proxies) { proxies[proxy.getMethodName()] = proxy }
    }

    fun removeMethodProxy(name: String): MethodProxy? = synchronized(proxies) { proxies.remove(name) }
}
