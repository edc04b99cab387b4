// Stand-in for one of the virtual-space engine's service hooks (a host program, not rebuilt here):
// not the engine's code. Keeps no state: only named when a clone's process registers its hooks.
package system

class SystemHook
