// Stand-in for the virtual-space engine's method proxy that answers a fixed result (a host
// program, not rebuilt here): not the engine's code. The same as base.ConstantResultMethod.
package proxy

typealias ResultMethodProxy = base.ConstantResultMethod
