/*
 * Builds views during layout inflation, first through an AppCompat delegate and then by reflection
 * when the delegate fails or returns null. It records the resource ids each view's XML attributes
 * referenced into the caller-supplied map, keyed by the view's hash code. For a TextView it also
 * re-reads text and hint from the activity's current resources. The companion object derives
 * language tags from the default Locale, and changeLanguage sets that Locale and pushes it into
 * the configuration of every tracked activity, the application context and the given context. A
 * static constructor cache, shared by all instances, serves the reflective paths.
 */
package com.pelredex.base.language

import shape.FileItem
import app.language.ViewResourceData
import appcontext.AppContextHolder
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.ActivityUtils
import java.lang.reflect.Constructor
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * 语言布局填充工厂类
 * 负责在布局填充过程中创建View，并支持实时语言切换
 */
class LanguageLayoutInflaterFactory(
    private val activity: Activity,
    private val viewAttributeSetData: MutableMap<String, ViewResourceData>,
) : LayoutInflater.Factory2 {

    /**
     * Created for every activity but used only when the activity is not an AppCompatActivity; the
     * null callback means no delegate events are reported anywhere.
     */
    private val appCompatDelegate: AppCompatDelegate = AppCompatDelegate.create(activity, null)

    /**
     * Only the parent-aware overload does any work; a caller using this one gets null and default
     * inflation.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? = null

    /**
     * Order matters: the delegate is tried first, then a Context-only fallback if it throws, and
     * then completeView, which also tries the (Context, AttributeSet) constructor if the delegate
     * simply returned null.
     */
    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        var view: View? = null
        try {
            view = createViewViaDelegate(parent, name, context, attrs)
        } catch (t: Throwable) {
            Log.e(TAG, "createView failed, degrade view. name=$name", t)
            // The fallback constructor receives no AttributeSet, so every XML attribute is lost
            // except the id copied here, which keeps findViewById working.
            view = createFallbackView(name, context)?.also { degradedView ->
                applyIdFromAttributes(degradedView, attrs)
            }
        }
        // A null from the fallback still reaches completeView, which retries with the two-argument
        // constructor before giving up.
        return completeView(name, context, attrs, view)
    }

    private fun applyIdFromAttributes(view: View, attrs: AttributeSet) {
        // An id already set on the view is kept as is.
        if (view.id != View.NO_ID) return
        // Yields View.NO_ID when android:id is absent or is not a resource reference.
        val androidId = attrs.getAttributeResourceValue(ANDROID_NAMESPACE, "id", View.NO_ID)
        if (androidId != View.NO_ID) {
            view.id = androidId
        }
    }

    private fun createViewViaDelegate(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet,
    ): View? {
        // An AppCompatActivity's own delegate is preferred over the locally created one.
        return if (activity is AppCompatActivity) {
            activity.delegate.createView(parent, name, context, attrs)
        } else {
            appCompatDelegate.createView(parent, name, context, attrs)
        }
    }

    private fun completeView(
        name: String,
        context: Context,
        attrs: AttributeSet,
        view: View?,
    ): View? {
        // Reflection is only attempted when no view exists yet; a final null lets LayoutInflater
        // create the view itself, and that view is then not recorded.
        val resolvedView = view ?: try {
            createViewWithAttributes(name, context, attrs)
        } catch (_: Exception) {
            null
        }
        return resolvedView?.also {
            // 记录View的属性信息
            recordViewAttributes(it, attrs)
        }
    }

    /**
     * 当 AppCompatDelegate 创建失败时的降级创建逻辑
     */
    private fun createFallbackView(name: String, context: Context): View? {
        return try {
            // Requires a public constructor taking only Context; for example, the tag "View"
            // resolves to "android.widget.View", which fails to load and yields null.
            val constructor = loadViewConstructor(name, Context::class.java)
            if (constructor == null) {
                Log.e(TAG, "createFallbackView failed, no constructor. name=$name")
                return null
            }
            constructor.newInstance(context)
        } catch (e: Exception) {
            Log.e(TAG, "createFallbackView failed. name=$name", e)
            null
        }
    }

    /**
     * 创建View的核心逻辑
     */
    private fun createViewWithAttributes(
        name: String,
        context: Context,
        attrs: AttributeSet,
    ): View? {
        return try {
            // The array is spread into the vararg, so the cache key ends in "#2" and stays
            // separate from the one-argument lookup.
            val constructor = loadViewConstructor(
                name = name,
                parameterTypes = *arrayOf(Context::class.java, AttributeSet::class.java),
            )
            constructor?.newInstance(context, attrs)
        } catch (_: Exception) {
            null
        }

    }

    /**
     * 解析View属性中的资源ID引用
     */
    private fun parseResourceReference(
        attrs: AttributeSet,
        attributeName: String,
        isAndroidNamespace: Boolean = true,
    ): Int? {
        return try {
            attrs.getAttributeValue(
                if (isAndroidNamespace) ANDROID_NAMESPACE else AUTO_NAMESPACE,
                attributeName,
            )?.let { attributeValue ->
                if (attributeValue.startsWith("@")) {
                    // Compiled resource references read back as "@" plus the decimal id, so "@123"
                    // gives 123; literal text and "?" theme references give null, and a
                    // non-numeric remainder throws and is caught as null.
                    attributeValue.substring(1).toInt()
                } else {
                    null
                }
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Returns the same mutable map passed in, typed read-only, not a copy.
     */
    fun getViewAttributeSetData(): Map<String, ViewResourceData> = viewAttributeSetData

    /**
     * 记录View的属性信息
     */
    private fun recordViewAttributes(view: View, attrs: AttributeSet) {
        // The key is the hash code string, so a later view with an equal hash code replaces the
        // earlier entry; this class only adds entries and never removes them.
        val viewHashCode = view.hashCode().toString()
        val viewAttributeSet = ViewResourceData(viewHashCode = viewHashCode)

        // Text and hint are overwritten with fresh getString results, and their ids are stored
        // only when that lookup succeeds; color ids are only recorded, never applied here.
        when (view) {
            is TextView -> {
                // 处理android:text属性
                parseResourceReference(attrs, "text")?.let { textResourceId ->
                    getStringResource(textResourceId)?.let { text ->
                        view.text = text
                        viewAttributeSet.viewTextResourceId = textResourceId
                    }
                }

                // 处理android:hint属性
                parseResourceReference(attrs, "hint")?.let { hintResourceId ->
                    getStringResource(hintResourceId)?.let { hint ->
                        view.hint = hint
                        viewAttributeSet.viewHintResourceId = hintResourceId
                    }
                }
                parseResourceReference(attrs, "textColor")?.let { textColorResourceId ->
                    viewAttributeSet.viewTextColorResourceId = textColorResourceId
                }

                parseResourceReference(attrs, "textColorHint")?.let { hintColorResourceId ->
                    viewAttributeSet.viewHintColorResourceId = hintColorResourceId
                }
            }
        }

        if (view is CardView) {
            // CardView and FileItem attributes come from the res-auto namespace, unlike the
            // android-namespace lookups elsewhere.
            parseResourceReference(attrs, "cardBackgroundColor", false)?.let { cardBackgroundColor ->
                viewAttributeSet.viewCardBackgroundColor = cardBackgroundColor
            }
        }

        // Each of the eight shape attributes is recorded independently; any that are absent or not
        // references leave their field untouched.
        if (view is FileItem) {
            parseResourceReference(attrs, "shape_solidColor", false)?.let { backgroundColor ->
                viewAttributeSet.viewShapeSolidColorResourceId = backgroundColor
            }
            parseResourceReference(attrs, "shape_solidGradientStartColor", false)?.let { backgroundColor ->
                viewAttributeSet.viewShapeSolidColorStartResourceId = backgroundColor
            }

            parseResourceReference(attrs, "shape_solidGradientCenterColor", false)?.let { backgroundColor ->
                viewAttributeSet.viewShapeSolidColorCenterResourceId = backgroundColor
            }

            parseResourceReference(attrs, "shape_solidGradientEndColor", false)?.let { backgroundColor ->
                viewAttributeSet.viewShapeSolidColorEndResourceId = backgroundColor
            }

            parseResourceReference(attrs, "shape_strokeColor", false)?.let { strokeColorResourceId ->
                viewAttributeSet.viewShapeStrokeColorResourceId = strokeColorResourceId
            }

            parseResourceReference(attrs, "shape_strokeGradientStartColor", false)?.let { strokeColorStartResourceId ->
                viewAttributeSet.viewShapeStrokeGradientColorStartResourceId = strokeColorStartResourceId
            }

            parseResourceReference(attrs, "shape_strokeGradientCenterColor", false)?.let { strokeColorCenterResourceId ->
                viewAttributeSet.viewShapeStrokeGradientColorCenterResourceId = strokeColorCenterResourceId
            }

            // The stroke end color is read from the attribute "shape_strokeGradientColor".
            parseResourceReference(attrs, "shape_strokeGradientColor", false)?.let { strokeColorEndResourceId ->
                viewAttributeSet.viewShapeStrokeGradientColorResourceId = strokeColorEndResourceId
            }
        }

        // 处理android:background属性
        parseResourceReference(attrs, "background")?.let { backgroundResourceId ->
            viewAttributeSet.viewBackgroundResourceId = backgroundResourceId
        }

        // 处理android:src属性
        parseResourceReference(attrs, "src")?.let { srcResourceId ->
            viewAttributeSet.viewSrcResourceId = srcResourceId
        }

        // The entry is stored even when no attribute matched, holding just the hash code.
        viewAttributeSetData[viewHashCode] = viewAttributeSet
    }

    /**
     * 安全地获取字符串资源
     */
    private fun getStringResource(resourceId: Int): String? {
        return try {
            // Resolves against the activity, not the inflating context, so the activity's current
            // locale decides the string.
            activity.getString(resourceId)
        } catch (t: Throwable) {
            Log.e(TAG, "getString failed, keep default text. id=$resourceId", t)
            null
        }
    }

    companion object {
        private const val TAG = "LanguageLayoutInflaterFactory"
        // android namespace
        private const val ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android"
        // res-auto namespace
        private const val AUTO_NAMESPACE = "http://schemas.android.com/apk/res-auto"

        // 懒加载语言标签
        private val simplifiedChineseTagLazy = lazy { Locale.SIMPLIFIED_CHINESE.toLanguageTag() }
        /**
         * toLanguageTag gives "zh-CN", "en" and "zh-TW" for these three locales, each computed
         * once per process.
         */
        private val englishTagLazy = lazy { Locale.ENGLISH.toLanguageTag() }
        private val traditionalChineseTagLazy = lazy { Locale.TRADITIONAL_CHINESE.toLanguageTag() }

        /**
         * 根据当前默认Locale获取语言标签
         */
        fun getDefaultLanguageTag(): String {
            // Locale.toString gives forms like "zh_CN" or "zh_CN_#Hans"; the "zh_cn" test already
            // covers the "#hans" form. "zh_TW" and "zh_HK" contain "zh_" and map to traditional
            // Chinese, while plain "zh" or "en_US" fall through to English.
            return when {
                java.util.Locale.getDefault().toString()
                    .lowercase(java.util.Locale.ROOT)
                    .let { tag ->
                        tag.contains("zh_cn_#hans") || tag.contains("zh_cn")
                    } -> simplifiedChineseTagLazy.value

                java.util.Locale.getDefault().toString()
                    .lowercase(Locale.ROOT)
                    .contains("zh_") -> traditionalChineseTagLazy.value

                else -> englishTagLazy.value
            }
        }

        fun getSimplifiedChineseTagValue(): String = simplifiedChineseTagLazy.value
        fun getEnglishTagValue(): String = englishTagLazy.value
        fun getTraditionalChineseTagValue(): String = traditionalChineseTagLazy.value

        private val constructorCache = ConcurrentHashMap<String, Constructor<out View>>()
        private val failedConstructorNames = ConcurrentHashMap.newKeySet<String>()

        /**
         * 切换应用语言
         */
        fun changeLanguage(context: Context, languageCode: String) {
            // Logged at error level on every call.
            Log.e(TAG, "changeLanguage:$languageCode")
            // 设置当前Locale
            val locale = when (languageCode) {
                // Only exact tag matches hit these branches; an empty code re-applies the current
                // default, and any other string becomes the language as a whole, with no region
                // parsed out.
                getSimplifiedChineseTagValue() -> Locale.CHINA
                getEnglishTagValue() -> Locale.ENGLISH
                getTraditionalChineseTagValue() -> Locale.TRADITIONAL_CHINESE
                "" -> Locale.getDefault()
                else -> Locale(languageCode)
            }
            // This is JVM-wide and changes what getDefaultLanguageTag returns from then on.
            Locale.setDefault(locale)
            // 更新资源配置
            val contextsToUpdate = mutableListOf<Context?>().apply {
                // 添加activityStacks中的context
                addAll(ActivityUtils.getActivityList())
                // 添加application context
                add(AppContextHolder.Instance.getAppContext())
                // 添加传入的context
                add(context)
            }

            // Null contexts or resources are skipped; a context listed twice is simply updated
            // twice.
            contextsToUpdate.forEach { ctx ->
                val resources = ctx?.resources ?: return@forEach
                val configuration = resources.configuration ?: return@forEach
                // The copy leaves the live configuration untouched until updateConfiguration
                // applies the new one.
                val updatedConfiguration = Configuration(configuration)
                updatedConfiguration.setLocale(locale)
                resources.updateConfiguration(updatedConfiguration, resources.displayMetrics)
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun loadViewConstructor(
            name: String,
            vararg parameterTypes: Class<*>,
        ): Constructor<out View>? {
            // Unqualified tags are looked up only under android.widget; for example, "TextView"
            // gives the key "android.widget.TextView#2" when two parameter types are passed.
            val className = if (name.contains(".")) name else "android.widget.$name"
            val cacheKey = "$className#${parameterTypes.size}"

            // Both sets are static and concurrent, so a failure is remembered for that key and
            // later calls return null at once without calling Class.forName again.
            constructorCache[cacheKey]?.let { return it }
            if (failedConstructorNames.contains(cacheKey)) return null

            return try {
                // A non-View class makes asSubclass throw and a missing public constructor makes
                // getConstructor throw; both are caught, and the key is marked as failed.
                val viewClass = Class.forName(className).asSubclass(View::class.java)
                viewClass.getConstructor(*parameterTypes).also { constructor ->
                    constructorCache[cacheKey] = constructor
                }
            } catch (_: Exception) {
                failedConstructorNames.add(cacheKey)
                null
            }
        }

    }

}
