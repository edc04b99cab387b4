// Stand-in for the virtual-space engine's named method proxy (a host program, not rebuilt here):
// not the engine's code. Keeps the name of the method it proxies.
package base

import hook.MethodProxy

abstract class MethodHook(private val name: String) : MethodProxy() {

    override fun getMethodName(): String = name
}
