/*
 * Forwards the local files page's show and click events to EventTracker, passing the button name
 * through.
 */
package analytics

import app.space.trace.EventTracker

/** The local files page's events. */
object DocLocalTracker {

    fun trackPageShow() {
        EventTracker.viewLocalDoc()
    }

    fun trackClick(buttonName: String) {
        EventTracker.clickLocalDoc(buttonName)
    }
}
