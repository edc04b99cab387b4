package appcontext

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.pelredex.base.net.NetConfig
import java.io.File
import java.lang.ref.WeakReference

/**
 * The one holder of the application for code that has no Context of its own, and of the app-lock
 * state that the lock screens share. init runs from the Application's onCreate; before that, the
 * accessors fall back to the running application.
 *
 * The aliases (Instance, instance, getInstance(), context/context()/getContext(), ...) are the
 * names the callers use; they all reach this one object.
 */
object AppContextHolder {

    @Volatile
    private var app: Application? = null
    private var resumed: WeakReference<Activity>? = null
    private var startedCount = 0

    // ---- app lock ----

    /** The global app lock: while true, a locked app asks for the password before it opens. */
    @Volatile
    var appLock: Boolean = true

    /** Set again when the lock re-arms; cleared by a correct password. */
    @Volatile
    var needVerify: Boolean = true

    /** When false, lock toggles are applied without asking for the password. */
    @Volatile
    var enabled: Boolean = true

    /** When false, a locked space opens without asking for its password. */
    @Volatile
    var isSpaceUnlockEnabled: Boolean = true

    /** True while no activity of the app is started. */
    @Volatile
    var isInBackground: Boolean = false

    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /** How long a correct password keeps the lock open. */
    const val checkDelayMs: Long = 60_000L

    /** Re-arms the lock once the time after the last unlock has passed. */
    val checkRunnable: Runnable = Runnable {
        appLock = true
        needVerify = true
    }

    // ---- set-up ----

    fun init(application: Application) {
        synchronized(this) {
            if (app === application) return
            app = application
            application.registerActivityLifecycleCallbacks(Tracker)
        }
    }

    /** Sets the holder up from the running application if init has not run yet. */
    fun initOnce() {
        if (app == null) currentApplication()?.let { init(it) }
    }

    fun ensureInitialized() {
        initOnce()
        checkNotNull(app) { "AppContextHolder: no application yet" }
    }

    // ---- the holder under its several names ----

    @get:JvmName("instanceOf")
    val Instance: AppContextHolder get() = this

    @get:JvmName("instanceRef")
    val instance: AppContextHolder get() = this

    fun getInstance(): AppContextHolder = this

    // ---- application and context ----

    @get:JvmName("applicationValue")
    val application: Application
        get() {
            initOnce()
            return checkNotNull(app) { "AppContextHolder: no application yet" }
        }

    fun application(): Application = application

    fun getApplication(): Application = application

    @get:JvmName("contextValue")
    val context: Context get() = application

    fun context(): Context = application

    fun getContext(): Context = application

    fun appContext(): Context = application

    fun getAppContext(): Context = application

    /** The activity in front, or null when none is resumed. */
    fun currentActivity(): Activity? = resumed?.get()

    fun netConfig(): NetConfig = NetConfig

    fun storage(): Storage = Storage

    fun externalFilesDir(): File? = application.getExternalFilesDir(null)

    /** A log line on its way to the log file; lines are kept as they are. */
    fun processLogLine(line: CharSequence): CharSequence = line

    /** The app's own folders. */
    object Storage {
        /** Files of the app: external files when mounted, else internal. */
        fun baseDir(): File? = application.getExternalFilesDir(null) ?: application.filesDir
    }

    private fun currentApplication(): Application? = try {
        Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as? Application
    } catch (e: Exception) {
        null
    }

    /** Follows the front activity and whether the app is in the background. */
    private object Tracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityStarted(activity: Activity) {
            startedCount++
            isInBackground = false
        }

        override fun onActivityResumed(activity: Activity) {
            resumed = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            if (resumed?.get() === activity) resumed = null
        }

        override fun onActivityStopped(activity: Activity) {
            startedCount = (startedCount - 1).coerceAtLeast(0)
            if (startedCount == 0 && !activity.isChangingConfigurations) {
                // Leaving the app counts as the start of the lock delay.
                isInBackground = true
                handler.removeCallbacks(checkRunnable)
                handler.postDelayed(checkRunnable, checkDelayMs)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit
    }
}
