// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps one launcher badge update: package, class and count.
package com.telsalor.appguard.remote

class BadgerInfo {
    var packageName: String? = null
    var className: String? = null
    var badgeCount: Int = 0
}
