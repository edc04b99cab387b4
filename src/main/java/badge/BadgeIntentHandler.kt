package badge

import android.content.Intent

import com.telsalor.appguard.remote.BadgerInfo

/**
 * A launcher badge broadcast format: the action it is sent with, and how its extras read as a
 * badge count for one package.
 */
interface BadgeIntentHandler {
    val action: String

    fun parse(intent: Intent): BadgerInfo?
}
