// Stand-in for the virtual-space engine's activity manager (a host program, not rebuilt here): not
// the engine's code. Keeps in memory which clones run (package, space, engine uid, process slot;
// the last launched is in front) and the targets of intent senders it was told about. Launching a
// clone starts the host app's launch intent where the host has one, over the app's preview screen
// (PreViewActivity). A clone whose process dies is started again when the app's CrashLoopGuard lets
// it (it died soon after its launch).
package com.telsalor.appguard.server.am

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.solvizo.base.guestapp.common.CrashLoopGuard
import com.solvizo.base.guestapp.common.PreViewActivity
import com.telsalor.appguard.os.AGUserHandle
import com.telsalor.appguard.remote.ClientConfig
import service.GuestPackageManager
import java.util.WeakHashMap

class AppActivityManager private constructor() {

    class IntentSenderRecord(val target: Intent)

    private val running = LinkedHashMap<String, ClientConfig>()
    private val intentSenders = WeakHashMap<IBinder, IntentSenderRecord>()

    /**
     * Launches the clone of [packageName] in space [userId]: starts the host's launch intent for
     * the package when there is one and marks the clone running. False when it is not installed
     * there or the start fails.
     */
    fun launchApp(context: Context, packageName: String, userId: Int): Boolean {
        val packages = GuestPackageManager.instance
        if (!packages.isInstalled(packageName, userId)) return false
        val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                // The engine's preview shows while the clone's activity starts.
                PreViewActivity.start(userId, context.packageManager.getActivityInfo(launch.component!!, 0), launch)
                context.startActivity(launch)
            } catch (e: ActivityNotFoundException) {
                return false
            }
        }
        synchronized(running) {
            val key = key(packageName, userId)
            // Re-inserted so the clone launched last is the one in front.
            val config = running.remove(key) ?: ClientConfig(
                packageName, userId, AGUserHandle.getUid(userId, packages.getAppId(packageName)), nextVpid()
            )
            running[key] = config
        }
        packages.setLaunched(packageName, userId)
        // The clone's main process is named after its package.
        CrashLoopGuard.recordLaunch(packageName, packageName)
        return true
    }

    /**
     * The clone's main process died (as the system reports it; a test may ask it): the clone
     * stops, and is started again when CrashLoopGuard allows it, which also announces a crash loop.
     */
    fun onProcessDied(context: Context, packageName: String, userId: Int) {
        if (!stopApp(packageName, userId)) return
        if (CrashLoopGuard.guardLaunch(context, packageName, packageName)) launchApp(context, packageName, userId)
    }

    fun isAppRunning(packageName: String, userId: Int): Boolean =
        synchronized(running) { running.containsKey(key(packageName, userId)) }

    /** Marks the clone stopped; false when it was not running. */
    fun stopApp(packageName: String, userId: Int): Boolean =
        synchronized(running) { running.remove(key(packageName, userId)) != null }

    fun getRunningClients(): List<ClientConfig> = synchronized(running) { running.values.toList() }

    /** The running clone launched last, or null when none runs. */
    val foregroundClient: ClientConfig?
        get() = synchronized(running) { running.values.lastOrNull() }

    fun registerIntentSender(binder: IBinder, target: Intent) {
        synchronized(intentSenders) { intentSenders[binder] = IntentSenderRecord(Intent(target)) }
    }

    fun getIntentSender(binder: IBinder): IntentSenderRecord? =
        synchronized(intentSenders) { intentSenders[binder] }

    private fun nextVpid(): Int {
        val used = running.values.map { it.vpid }.toSet()
        var vpid = 0
        while (vpid in used) vpid++
        return vpid
    }

    private fun key(packageName: String, userId: Int) = "$userId/$packageName"

    companion object {
        private val sInstance = AppActivityManager()

        @JvmStatic
        fun get(): AppActivityManager = sInstance
    }
}
