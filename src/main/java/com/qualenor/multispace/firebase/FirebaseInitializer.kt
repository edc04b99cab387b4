package com.qualenor.multispace.firebase

import android.content.Context
import com.google.firebase.FirebaseApp

/** Starts Firebase once, from the options in the app's resources (google_app_id and the rest). */
object FirebaseInitializer {

    /** False when the app carries no Firebase options: Firebase then stays off. */
    fun init(context: Context): Boolean {
        if (FirebaseApp.getApps(context).isNotEmpty()) return true
        return FirebaseApp.initializeApp(context) != null
    }
}
