package widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.qualenor.multispace.appwidget.WidgetHelper

/**
 * The multi-clone home-screen widgets: each size names its span and layout; drawing goes through
 * WidgetHelper. A new widget takes over the pending draft chosen before it was pinned.
 */
abstract class WidgetProviderBase : AppWidgetProvider() {
    abstract val spanX: Int
    abstract val layoutResId: Int

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetId ->
            if (!WidgetHelper.initDraftWidget(context, appWidgetId, spanX, layoutResId)) {
                WidgetHelper.refreshWidgetAsync(context, appWidgetId, spanX, layoutResId)
            }
        }
    }
}
