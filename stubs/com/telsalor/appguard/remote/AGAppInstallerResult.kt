// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps the outcome of one clone install: the package, a status code (0 = installed) and a message.
package com.telsalor.appguard.remote

class AGAppInstallerResult(
    val packageName: String?,
    val code: Int,
    val message: String? = null,
) {
    companion object {
        const val SUCCESS = 0
        const val FAILED_NOT_FOUND = 1
        const val FAILED_INVALID_APK = 2
        const val FAILED_NOT_ALLOWED = 3
        const val FAILED_IO = 4
    }
}
