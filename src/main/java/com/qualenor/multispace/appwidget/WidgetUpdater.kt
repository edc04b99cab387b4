package com.qualenor.multispace.appwidget

import android.content.Context

/**
 * Entry points for widget redraws triggered from outside the widget screens.
 */
object WidgetUpdater {
    /** The launcher confirmed a pin request: the new widget takes the pending draft and is drawn. */
    fun handlePinned(context: Context, appWidgetId: Int) {
        WidgetHelper.refreshWidgetDraft(context, appWidgetId)
    }
}
