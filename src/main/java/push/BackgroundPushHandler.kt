package push

import app.space.trace.EventTracker

/** Pushes the system shows by itself while the app is in the background. */
object BackgroundPushHandler {

    /** The system has put a push in the tray: counted as a shown push. */
    fun onSystemNotification() {
        EventTracker.viewPushInfo()
    }
}
