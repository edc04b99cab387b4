package core

import android.content.Context
import appcontext.AppContextHolder

/** Hands out the application context, the one that outlives every screen. */
class ContextProvider private constructor(val context: Context) {

    companion object {
        /** Wraps the application context of the one given. */
        fun get(context: Context): ContextProvider = ContextProvider(context.applicationContext ?: context)

        fun appContext(): Context = AppContextHolder.appContext()
    }
}
