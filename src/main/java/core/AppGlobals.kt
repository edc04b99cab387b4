package core

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import appcontext.AppContextHolder

/** App-wide values read by code without a context of its own; all come from AppContextHolder. */
object AppGlobals {

    fun getApplication(): Application = AppContextHolder.application

    fun getContext(): Context = AppContextHolder.application

    /** True for a debuggable build. */
    fun isDebug(): Boolean =
        (AppContextHolder.application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** The global app lock, the same flag AppContextHolder.appLock holds. */
    val appLockEnabled: Boolean
        get() = AppContextHolder.appLock
}
