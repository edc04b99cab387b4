/*
 * Handles the broadcast sent after a shortcut pin is accepted. It shows a confirmation toast, then
 * calls the pending callback with true and clears it, so the callback fires at most once per
 * request.
 */
package com.solvizo.base.guestapp.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.pelredex.base.utils.logDebug
import com.draratra.trace.android.sdk.aop.push.PushAutoTrackHelper
import res.AppResources

class ShortcutBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)

        if (ACTION_CREATE_SHORTCUT == intent.action) {
            // Show Toast
            Toast.makeText(
                context, context.getString(AppResources.StringRes.shortcut_created),
                Toast.LENGTH_SHORT
            ).show()
            // Notify and clear the pending pin callback
            pendingCallback?.invoke(true)
            // Because it is cleared here, a second matching broadcast still shows the toast but
            // calls nothing.
            pendingCallback = null
            logDebug("TAG", "onReceive: shortcut pin accepted")
        }
    }

    companion object {
        // Action for shortcut
        const val ACTION_CREATE_SHORTCUT = "com.telsalor.appguard.create"
    }
}
