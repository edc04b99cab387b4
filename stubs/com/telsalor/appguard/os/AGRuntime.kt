// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps the host's application context, which every other engine stand-in reads its state through.
package com.telsalor.appguard.os

import android.app.Application
import android.content.Context

class AGRuntime private constructor() {

    @Volatile
    private var attached: Context? = null

    /** Optional: hands the engine the host context before the Application is reachable. */
    fun attach(context: Context) {
        attached = context.applicationContext ?: context
    }

    val context: Context
        get() = attached ?: currentApplication()
            ?: throw IllegalStateException("AGRuntime: no application context yet")

    val hostPackageName: String
        get() = context.packageName

    private fun currentApplication(): Context? = runCatching {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Application
    }.getOrNull()

    companion object {
        private val sInstance = AGRuntime()

        fun get(): AGRuntime = sInstance
    }
}
