/*
 * Reloads the running view model's data whenever the app-state-change broadcast arrives. The view
 * model may be null, and then matching broadcasts change nothing.
 */
package com.solvizo.base.guestapp.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solvizo.base.guestapp.RunningViewmodel
import com.draratra.trace.android.sdk.aop.push.PushAutoTrackHelper

class AppStateReceiver(private val runningViewModel: RunningViewmodel?) : BroadcastReceiver() {

    companion object {
        const val ACTION_APP_STATE_CHANGE = "APP_STATE_CHANGE_ACTION"
        const val EXTRA_APP_STATE = "APP_STATE"

        const val STATE_ACTIVE = 1
        const val STATE_INACTIVE = 0
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Tracking is reported before the action check, so every delivered broadcast is recorded,
        // not only app-state changes.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)

        if (intent.action == ACTION_APP_STATE_CHANGE) {
            runningViewModel?.initData()
        }
    }
}
