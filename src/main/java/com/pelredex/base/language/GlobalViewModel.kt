/*
 * Keeps the app's language and night-mode choice in a multi-process MMKV store, stores language
 * packs and the language list as JSON, and pushes changes to observers registered per lifecycle
 * owner. setLanguage and saveTheme first persist the value, then apply it (through
 * LanguageLayoutInflaterFactory, or through AppCompatDelegate plus a sync of existing resource
 * configurations), then call every registered observer with true. Observers are held in two maps
 * keyed by the owner's hash code and are removed when that owner is destroyed. traverseViews walks
 * a view tree and also reaches RecyclerView holders that are scrapped or cached, read by
 * reflection from the Recycler's private lists.
 */
package com.pelredex.base.language

import appcontext.AppContextHolder

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.pelredex.base.language.bean.LanguageBean
import com.pelredex.base.language.bean.LanguageListBean
import com.pelredex.base.utils.JsonUtils
import com.blankj.utilcode.util.ActivityUtils
import com.tencent.mmkv.MMKV

object GlobalViewModel {

    private const val languageCurrentKey = "LANGUAGE_CURRENT_LOCAL"
    private const val themeCurrentKey = "THEME_CURRENT_LOCAL"
    private const val themeKey = "THEME"

    /** The language pack in use; null means the built-in strings. */
    var currentLanguageBean: LanguageBean? = null

    /** Callers reach this object as GlobalViewModel.instance. */
    val instance: GlobalViewModel get() = this

    /** The night-mode bits in force (UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO). */
    val uiMode: Int get() = getUiMode()

    /**
     * Pack keys get the language tag appended, e.g. language "en" is stored under
     * "LANGUAGE_DATA_V2en".
     */
    private const val languageListKey = "LANGUAGE_LIST_DATA_V2"
    private const val languageDataKey = "LANGUAGE_DATA_V2"
    /**
     * Returns null when nothing is stored for that tag; otherwise the result is whatever JsonUtils
     * parses from the saved text.
     */
    fun getLanguageBean(language: String): LanguageBean? {
        val text = store.getString("${languageDataKey}${language}", "") // 当前应用语种数据
        if (text.isNullOrEmpty()) return null
        return JsonUtils.parseResponseBean(text, LanguageBean::class.java)
    }

    fun saveLanguageBean(bean: LanguageBean,language:String) {
        store.putString("${languageDataKey}${language}", JsonUtils.toJson(bean))
    }

    fun saveLanguageList(languageList: List<LanguageListBean>?) {
        store.putString(languageListKey, JsonUtils.toJson(languageList))
    }

    /**
     * A missing or empty entry yields a new empty ArrayList, so callers always get a mutable list.
     */
    fun getLanguageList(): MutableList<LanguageListBean> {
        val text = store.getString(languageListKey, "") // 当前应用语种列表
        if (text.isNullOrEmpty())  return ArrayList()
        return JsonUtils.parseResponseListBean(text, LanguageListBean::class.java)
    }

    fun getCurrentLanguage(): String {
        // A missing or empty value falls back to the simplified Chinese tag, so saveLanguage("")
        // reads back as that tag.
        return store.getString(languageCurrentKey, "").orEmpty().ifEmpty { LanguageLayoutInflaterFactory.getSimplifiedChineseTagValue() }
    }

    /**
     * Only persists; unlike setLanguage it neither switches the inflater factory nor notifies
     * observers.
     */
    fun saveLanguage(language: String) {
        store.putString(languageCurrentKey, language)
    }

    private val store = MMKV.mmkvWithID(languageCurrentKey, MMKV.MULTI_PROCESS_MODE)

    /**
     * One observer per owner key; a second add for the same owner is ignored, even with a
     * different observer.
     */
    private var languageObservers = mutableMapOf<String, Observer<Boolean>>()

    private var themeObservers = mutableMapOf<String, Observer<Boolean>>()

    /**
     * Observers run synchronously on the calling thread after the factory has switched, so they
     * see the new language.
     */
    fun setLanguage(context: Context,language: String) {
        store.putString(languageCurrentKey, language)
        LanguageLayoutInflaterFactory.changeLanguage(context, language)
        notifyLanguageObservers()
    }

    /**
     * theme is an AppCompatDelegate night-mode constant; it is stored before being applied, so
     * getTheme already returns it while observers run.
     */
    fun saveTheme(theme: Int) {
        store.putInt(themeKey, theme)
        applyTheme(theme)
        notifyThemeObservers()
    }

    fun addLanguageObserver(owner: LifecycleOwner, observer: Observer<Boolean>) {
        val key = owner.hashCode().toString()
        // Returning early here also keeps a second lifecycle observer from being attached for the
        // same owner.
        if (languageObservers[key] != null) return
        // 页面销毁时移除对应的观察者
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                languageObservers.remove(key)
            }
        })
        languageObservers[key] = observer
    }

    fun addThemeChangeObserver(owner: LifecycleOwner, observer: Observer<Boolean>) {
        val key = owner.hashCode().toString()
        if (themeObservers[key] != null) return
        // 页面销毁时移除对应的观察者
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                themeObservers.remove(key)
            }
        })
        themeObservers[key] = observer
    }

    /**
     * The result follows getUiMode: an explicit YES/NO from AppCompatDelegate wins, otherwise the
     * system configuration decides.
     */
    fun isDarkMode(context: Context): Boolean =
        getUiMode() == Configuration.UI_MODE_NIGHT_YES

    fun isNightMode(context: Context): Boolean = isDarkMode(context)

    fun getTheme(): Int {
        // -1 when nothing was saved, which is MODE_NIGHT_FOLLOW_SYSTEM, so reapplyTheme then
        // follows the system setting.
        return store.getInt(themeKey, -1)
    }

    fun reapplyTheme() {
        applyTheme(getTheme())
    }

    private fun applyTheme(theme: Int) {
        AppCompatDelegate.setDefaultNightMode(theme)
        // Must come after setDefaultNightMode, because getUiMode reads the delegate's mode that
        // was just set.
        applyUiMode()
    }

    private fun notifyLanguageObservers() {
        languageObservers.values.forEach { it.onChanged(true) }
    }

    private fun notifyThemeObservers() {
        themeObservers.values.forEach { it.onChanged(true) }
    }

    @JvmName("resolveUiMode")
    private fun getUiMode(): Int {
        // Only MODE_NIGHT_YES or MODE_NIGHT_NO short-circuit; follow-system, auto-battery and
        // unspecified all fall through to the system resources.
        getNightModeUiMode()?.let { return it }
        val uiMode = Resources.getSystem().configuration.uiMode
        return if ((uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            Configuration.UI_MODE_NIGHT_YES
        } else {
            Configuration.UI_MODE_NIGHT_NO
        }
    }

    private fun getNightModeUiMode(): Int? =
        when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_YES -> Configuration.UI_MODE_NIGHT_YES
            AppCompatDelegate.MODE_NIGHT_NO -> Configuration.UI_MODE_NIGHT_NO
            else -> null
        }

    // 将当前夜间模式同步到已有 Context 的资源配置
    private fun applyUiMode() {
        val uiMode = getUiMode()
        val contexts = mutableListOf<Context?>()
        // Each source sits in its own runCatching, so a failure in one still lets the other be
        // synced.
        runCatching { contexts.addAll(ActivityUtils.getActivityList()) }
        runCatching { contexts.add(AppContextHolder.getContext()) }
        contexts.filterNotNull().forEach { context ->
            val resources = context.resources ?: return@forEach
            // Only the night bits are compared; a context already in the target mode is left
            // untouched.
            val currentMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (currentMode == uiMode) return@forEach
            val configuration = Configuration(resources.configuration).apply {
                // Clears the night bits and ORs in the new ones, e.g. 0x11 (type normal, night no)
                // becomes 0x01, then 0x21 (night yes).
                this.uiMode = (this.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or uiMode
            }
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    /**
     * Holders of a RecyclerView are visited before the RecyclerView itself; visible item views are
     * also among its children, so viewBlock runs on them twice.
     */
    fun traverseViews(rootView: View, viewBlock: (View) -> Unit) {
        if (rootView is ViewGroup) {
            if (rootView is RecyclerView) {
                getAllViewHolders(rootView).forEach { viewHolder ->
                    traverseViews(viewHolder.itemView, viewBlock)
                }
            }
            viewBlock(rootView)
            rootView.children.forEach { child ->
                traverseViews(child, viewBlock)
            }
        }else {
            viewBlock(rootView)
        }
    }

    /**
     * Collects holders in this order: attached children, scrap lists, then the Recycler's cache.
     */
    private fun getAllViewHolders(recyclerView: RecyclerView): List<RecyclerView.ViewHolder> {
        val result = mutableListOf<RecyclerView.ViewHolder>()

        // 1. 可见的 items（正在显示的）
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            recyclerView.getChildViewHolder(child)?.let {
                result.add(it)
            }
        }

        // 2. scrap（已经被回收，但还没复用）
        result += getScrapViewHolders(recyclerView)

        // 3. Recycler 缓存（mCachedViews）中的 holders
        result += getRecyclerCachedViews(recyclerView)

        return result
    }

    private fun getScrapViewHolders(recyclerView: RecyclerView): List<RecyclerView.ViewHolder> {
        // Any reflection failure, such as a missing field or a null recycler from the !! below,
        // yields an empty list, so traversal simply skips off-screen holders.
        return try {
            val recycleField = RecyclerView::class.java.getDeclaredField("mRecycler")
            recycleField.isAccessible = true
            val recycler = recycleField.get(recyclerView)!!

            // ---------- 获取 mAttachedScrap ----------
            val list1 = readListField(recycler, RecyclerView.Recycler::class.java, "mAttachedScrap")

            // ---------- 获取 mChangedScrap ----------
            val list2 = readListField(recycler, RecyclerView.Recycler::class.java, "mChangedScrap")

            // 返回结果
            buildList {
                addAll(list1)
                addAll(list2)
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun getRecyclerCachedViews(recyclerView: RecyclerView): List<RecyclerView.ViewHolder> {
        return try {
            val recyclerField = RecyclerView::class.java.getDeclaredField("mRecycler")
            recyclerField.isAccessible = true
            val recycler = recyclerField.get(recyclerView)

            // Cached holders are detached from the RecyclerView, so this is the only path by which
            // traverseViews reaches them.
            readListField(recycler!!, RecyclerView.Recycler::class.java, "mCachedViews")
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun readListField(
        instance: Any,
        clazz: Class<*>,
        fieldName: String
    ): List<RecyclerView.ViewHolder> {
        val field = clazz.getDeclaredField(fieldName)
        field.isAccessible = true
        val raw = field.get(instance)
        // A null or non-list field value gives an empty list, and elements that are not
        // ViewHolders are dropped.
        return (raw as? List<*>)
            ?.filterIsInstance<RecyclerView.ViewHolder>()
            ?: emptyList()
    }

}
