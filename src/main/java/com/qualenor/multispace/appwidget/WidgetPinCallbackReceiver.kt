/*
 * Handles the broadcast that follows a widget pin: it reports the broadcast to
 * PushAutoTrackHelper, then passes the new widget id to WidgetUpdater.handlePinned.
 */
package com.qualenor.multispace.appwidget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.draratra.trace.android.sdk.aop.push.PushAutoTrackHelper

class WidgetPinCallbackReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        // A missing id extra reads as 0 and is ignored.
        if (appWidgetId == 0) return
        WidgetUpdater.handlePinned(context, appWidgetId)
    }
}
