package com.solvizo.base.guestapp

import android.content.Context
import android.content.Intent

/**
 * Not a suspend function; starts the activity right away with the caller's context.
 */
internal fun launchAppCoroutine(context: Context, guestIntent: Intent) {
    context.startActivity(guestIntent)
}
