package startup

import com.telsalor.appguard.server.am.AppActivityManager

/** The engine services the app reaches once the space is up. */
object StartupGuest {

    /** Launches and running clones. */
    @JvmStatic
    val getLaunchServiceHandler: AppActivityManager
        get() = AppActivityManager.get()
}
