package analytics

import com.google.firebase.analytics.FirebaseAnalytics

import tracking.AnalyticsHolder

/**
 * Runs [block] while [analytics] is the shared instance, then restores the previous one.
 */
fun withTemporaryAnalytics(analytics: FirebaseAnalytics, block: () -> Unit) {
    // Other users of the lock wait until the whole block finishes, and the previous instance is
    // put back even if the block throws.
    synchronized(AnalyticsHolder.lock) {
        val original = AnalyticsHolder.analytics
        AnalyticsHolder.analytics = analytics
        try {
            block()
        } finally {
            AnalyticsHolder.analytics = original
        }
    }
}
