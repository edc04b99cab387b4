// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps one running clone: its package, space (user id), engine uid and process slot.
package com.telsalor.appguard.remote

class ClientConfig(
    val packageName: String,
    val userId: Int,
    val uid: Int,
    val vpid: Int,
)
