package app.account.proxy

import android.content.Intent
import com.telsalor.appguard.client.AppGuardClient
import com.telsalor.appguard.remote.BadgerInfo

/**
 * The launcher badge counts the clones set, per package and clone id; launching a clone or
 * opening it from the dock clears its count.
 */
class BadgeNotifier private constructor() {

    private val counts = HashMap<String, Int>()

    /** A badge update from the clone this process serves. */
    fun updateBadge(info: BadgerInfo?) {
        val pkg = info?.packageName ?: return
        val userId = AppGuardClient.instance.clientConfig?.takeIf { it.packageName == pkg }?.userId ?: 0
        synchronized(counts) {
            if (info.badgeCount > 0) counts[key(pkg, userId)] = info.badgeCount else counts.remove(key(pkg, userId))
        }
    }

    fun getBadgeCount(packageName: String, userId: Int): Int = synchronized(counts) { counts[key(packageName, userId)] ?: 0 }

    fun clearBadge(packageName: String, userId: Int) {
        synchronized(counts) { counts.remove(key(packageName, userId)) }
    }

    fun onAppLaunched(intent: Intent, userId: Int) {
        val pkg = intent.component?.packageName ?: intent.`package` ?: return
        clearBadge(pkg, userId)
    }

    private fun key(packageName: String, userId: Int) = "$userId/$packageName"

    companion object {
        private val sInstance: BadgeNotifier by lazy { BadgeNotifier() }

        val instance: BadgeNotifier
            @JvmName("instanceValue") get() = sInstance

        @JvmStatic
        fun getInstance(): BadgeNotifier = sInstance
    }
}
