package widgetdata

import com.qualenor.multispace.widget.edit.WidgetAppEntry

/**
 * The clones one home-screen widget shows, in slot order.
 */
data class WidgetDraft(val slots: MutableList<WidgetAppEntry> = mutableListOf())
