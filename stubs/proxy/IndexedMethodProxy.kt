// Stand-in for the virtual-space engine's method proxy bound to one argument index of a call (a
// host program, not rebuilt here): not the engine's code. Keeps the method name and the index; the
// call passes to the real method.
package proxy

import base.MethodHook

open class IndexedMethodProxy(name: String, val index: Int) : MethodHook(name)
