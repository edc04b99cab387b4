// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps the engine's folders under the host app's files dir: <files>/appguard/{system,data,virtual,cache}.
package com.telsalor.appguard.os

import java.io.File

object AppEnvironment {

    @JvmStatic
    fun rootDirectory(): File = File(AGRuntime.get().context.filesDir, "appguard")

    @JvmStatic
    fun systemDirectory(): File = File(rootDirectory(), "system").apply { mkdirs() }

    /** The install list of the clones. */
    @JvmStatic
    fun packagesFile(): File = File(systemDirectory(), "packages.json")

    @JvmStatic
    fun locationConfigFile(): File = File(systemDirectory(), "location.cfg")
}
