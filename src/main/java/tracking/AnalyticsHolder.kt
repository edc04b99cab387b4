package tracking

import appcontext.AppContextHolder
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The FirebaseAnalytics the app logs to. It is made on first use; where Firebase cannot start it
 * stays null and events are dropped.
 */
object AnalyticsHolder {

    val lock = Any()

    private var created = false

    var analytics: FirebaseAnalytics? = null
        get() = synchronized(lock) {
            if (field == null && !created) {
                created = true
                field = runCatching { FirebaseAnalytics.getInstance(AppContextHolder.getContext()) }.getOrNull()
            }
            field
        }
        set(value) = synchronized(lock) {
            created = true
            field = value
        }
}
