package widgetdata

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualenor.multispace.widget.edit.WidgetAppEntry

/**
 * Widget slots, kept per widget id, plus the pending draft: the slots chosen before a pin request,
 * which the widget takes over once the launcher reports its new id.
 */
object DraftStore {
    private const val PREFS = "widget_drafts"
    private const val KEY_PENDING = "pending"
    private const val KEY_WIDGET = "widget_"

    private val gson = Gson()
    private val listType = object : TypeToken<List<WidgetAppEntry>>() {}.type
    private val drafts = HashMap<Int, WidgetDraft>()

    private fun prefs(): SharedPreferences =
        AppContextHolder.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun decode(json: String?): MutableList<WidgetAppEntry> =
        if (json.isNullOrEmpty()) mutableListOf()
        else runCatching { gson.fromJson<List<WidgetAppEntry>>(json, listType).toMutableList() }.getOrDefault(mutableListOf())

    /** True when the widget id has slots stored. */
    @Synchronized
    fun has(appWidgetId: Int): Boolean =
        drafts.containsKey(appWidgetId) || prefs().contains(KEY_WIDGET + appWidgetId)

    /** The widget's draft; the same instance on every call, so edits to its slots are seen by all. */
    @Synchronized
    fun get(appWidgetId: Int): WidgetDraft =
        drafts.getOrPut(appWidgetId) { WidgetDraft(decode(prefs().getString(KEY_WIDGET + appWidgetId, null))) }

    /** Reads the widget's slots from storage, dropping what is held in memory. */
    @Synchronized
    fun load(appWidgetId: Int): WidgetDraft {
        drafts.remove(appWidgetId)
        return get(appWidgetId)
    }

    @Synchronized
    fun put(appWidgetId: Int, draft: WidgetDraft) = save(appWidgetId, draft)

    @Synchronized
    fun save(appWidgetId: Int, draft: WidgetDraft) {
        drafts[appWidgetId] = draft
        prefs().edit().putString(KEY_WIDGET + appWidgetId, gson.toJson(draft.slots)).apply()
    }

    /** Stores the slots chosen for a widget that is still to be pinned. */
    @Synchronized
    fun save(slots: List<WidgetAppEntry>) {
        prefs().edit().putString(KEY_PENDING, gson.toJson(slots)).apply()
    }

    /** The slots of the pending draft, empty when there is none. */
    @Synchronized
    fun loadSlots(): MutableList<WidgetAppEntry> = decode(prefs().getString(KEY_PENDING, null))

    /** Drops the pending draft. */
    @Synchronized
    fun clear() {
        prefs().edit().remove(KEY_PENDING).apply()
    }
}
