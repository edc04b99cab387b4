/*
 * Decides whether a guest app launch may go ahead and detects crash loops. recordLaunch stamps the
 * time for a package and filter pair. The next guardLaunch for that pair consumes the stamp and,
 * if it is recent enough, counts a crash for the package, at most once per cooldown. When the
 * count would pass the maximum, the counters reset and a broadcast limited to the host package
 * reports the loop. The shared maps are read and written only under one lock.
 */
package com.solvizo.base.guestapp.common

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import java.util.HashMap

object CrashLoopGuard {
    const val ACTION_CRASH_LOOP = "com.qualenor.multispace.action.GAPP_CRASH_LOOP"
    const val EXTRA_PKG = "pkg"

    const val CRASH_WINDOW_MS = 5_000L
    const val COOLDOWN_MS = 5_000L
    const val MAX_CRASHES = 3

    class LaunchDecision(val allowed: Boolean, val crashLoop: Boolean)

    private val LOCK = Any()
    private val lastCrashTimes = HashMap<String, Long>()
    private val crashCounts = HashMap<String, Int>()
    private val lastNotifyTimes = HashMap<String, Long>()

    /**
     * Returns false for a null or empty pkg and whenever evaluate denies the launch; the broadcast
     * is sent after the lock is released.
     */
    fun guardLaunch(context: Context, pkg: String?, filter: String?): Boolean {
        if (pkg.isNullOrEmpty()) {
            return false
        }

        val decision = synchronized(LOCK) {
            evaluate(pkg, filter)
        }

        if (decision.crashLoop) {
            val intent = Intent(ACTION_CRASH_LOOP).apply {
                `package` = context.packageName
                putExtra(EXTRA_PKG, pkg)
            }
            context.sendBroadcast(intent)
        }

        return decision.allowed
    }

    fun recordLaunch(pkg: String?, filter: String?) {
        if (pkg.isNullOrEmpty()) {
            return
        }
        synchronized(LOCK) {
            lastCrashTimes[buildKey(pkg, filter)] = SystemClock.elapsedRealtime()
        }
    }

    private fun evaluate(pkg: String, filter: String?): LaunchDecision {
        val now = SystemClock.elapsedRealtime()
        val key = buildKey(pkg, filter)
        // The stamp is removed here, so each recordLaunch supports at most one evaluation; with no
        // stamp the launch is denied.
        val lastCrash = lastCrashTimes.remove(key) ?: return LaunchDecision(
            allowed = false,
            crashLoop = false
        )
        val elapsed = now - lastCrash
        if (elapsed > CRASH_WINDOW_MS) {
            // reset counters for old crash windows
            crashCounts.remove(pkg)
            lastNotifyTimes.remove(pkg)
            return LaunchDecision(allowed = false, crashLoop = false)
        }

        // Count at most one crash per cooldown period.
        val shouldAllow = matchesFilter(pkg, filter)
        val lastNotify = lastNotifyTimes[pkg]
        if (lastNotify != null && now - lastNotify < COOLDOWN_MS) {
            return LaunchDecision(allowed = shouldAllow, crashLoop = false)
        }

        lastNotifyTimes[pkg] = now
        // Example: with three counted crashes, a fourth within the window and past the cooldown
        // gives count 4, above MAX_CRASHES, so the loop is reported and both counters are cleared.
        val count = (crashCounts[pkg] ?: 0) + 1
        if (count <= MAX_CRASHES) {
            crashCounts[pkg] = count
            return LaunchDecision(allowed = shouldAllow, crashLoop = false)
        }

        crashCounts.remove(pkg)
        lastNotifyTimes.remove(pkg)
        return LaunchDecision(allowed = shouldAllow, crashLoop = true)
    }

    /**
     * Example: pkg a with filter b gives a#b. Crash counts and notify times, in contrast, are
     * keyed by pkg alone and are shared across filters.
     */
    private fun buildKey(pkg: String, filter: String?): String {
        return "$pkg#${filter ?: ""}"
    }

    private fun matchesFilter(pkg: String?, filter: String?): Boolean {
        return filter.isNullOrEmpty() || filter == pkg
    }

}
