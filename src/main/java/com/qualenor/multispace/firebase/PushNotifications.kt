package com.qualenor.multispace.firebase

import android.content.Intent

/** The app side of a tapped push notification. */
object PushNotifications {

    /**
     * Whether the app was opened from a push: the notification's intent carries its payload,
     * whether PushNotifier or the system showed it.
     */
    fun handleLaunchIntent(intent: Intent?): Boolean = PushPayload.parseFrom(intent) != null
}
