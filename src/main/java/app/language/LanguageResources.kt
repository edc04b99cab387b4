/*
 * Wraps an existing Resources so that string and text lookups first try the current language pack,
 * keyed by the resource entry name, and fall back to the wrapped object. Colour, drawable, layout,
 * value, XML and typed-array reads first call refreshConfiguration, which forces the night-mode
 * bits of both the wrapped and the wrapper configuration to the global uiMode. The remaining
 * getters forward straight to the wrapped object. updateConfiguration also forces the global night
 * bits into any configuration passed in, so the two layers stay in step.
 */
package app.language

import android.content.res.AssetFileDescriptor
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.language.bean.LanguageBean
import java.io.InputStream

/**
 * 富语言Resources包装器
 * 负责处理Resources类相关的所有方法实现
 * 支持多语言翻译功能
 * @param resources 基础Resources对象
 */
class LanguageResources(resources: Resources) : Resources(resources.assets, resources.displayMetrics, resources.configuration) {

    /**
     * The superclass is built from this object's assets, metrics and configuration, but reads are
     * forwarded here, so every configuration change updates both layers.
     */
    val baseResources: Resources = resources

    /** 标记当前是否正在更新配置，避免递归 */
    var isUpdatingConfiguration = false

    /**
     * 刷新配置
     * 同步uiMode并检查是否需要更新配置
     */
    fun refreshConfiguration() {
        // 快速路径：如果正在更新配置，直接返回
        if (isUpdatingConfiguration) return

        // Read before taking the lock. It is treated as night-mode bits only, because it is
        // compared with masked values below and OR-ed into a cleared field in applyLanguageUiMode.
        val targetUiMode = GlobalViewModel.instance.uiMode

        synchronized(this) {
            // Checked again under the lock. The updates below can call back into getters that run
            // refreshConfiguration on the same thread, and the flag makes those nested calls
            // return at once instead of recursing.
            if (isUpdatingConfiguration) return

            // Masking keeps only the night bits. For example, a uiMode of 0x21 (UI_MODE_NIGHT_YES
            // with UI_MODE_TYPE_NORMAL) becomes 0x20.
            val baseUiMode = baseResources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val currentUiMode = this.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

            // Either layer can lag on its own: the base may have been reset elsewhere, or the
            // wrapper may still hold an older configuration. So both are checked, and both are
            // rewritten if either differs.
            if (baseUiMode != targetUiMode || currentUiMode != targetUiMode) {
                isUpdatingConfiguration = true
                try {
                    // Starts from a copy of the base configuration so that locale, density and the
                    // other fields follow the base. Only the night bits are changed, in place, on
                    // the copy.
                    val newConfig = Configuration(baseResources.configuration).apply {
                        applyLanguageUiMode(this)
                    }
                    // 先更新底层，再更新包装层
                    baseResources.updateConfiguration(newConfig, baseResources.displayMetrics)
                    // Calls super, not this class's override, so the uiMode is not applied a
                    // second time and the base is not updated twice.
                    super.updateConfiguration(newConfig, this.displayMetrics)
                } finally {
                    // Runs even if an update throws, so the flag can never stay set and block
                    // every later refresh.
                    isUpdatingConfiguration = false
                }
            }
        }
    }


    /**
     * 获取本地化字符串
     * @param id 资源ID
     * @return 本地化后的字符串，如果未找到则返回null
     */
    fun getLocalizedString(id: Int): String? {
        // 以资源条目名在语言包中查找对应文案
        val resourceName = getResourceEntryName(id)
        // For example, a string whose entry name is "ok" is looked up as key "ok" in the pack's
        // map. The result is null when there is no pack, no map or no such key. An unknown id
        // throws from getResourceEntryName.
        return getLanguageBean()?.androidLanguageData?.get(resourceName)?.toString()
    }

    /**
     * 获取语言包对象
     * @return 语言包对象
     */
    fun getLanguageBean(): LanguageBean? {
        // The pack is global state, so every wrapper sees a switched pack on its next lookup
        // without being rebuilt.
        return GlobalViewModel.currentLanguageBean
    }



    /**
     * 应用语言UI模式
     * 根据全局uiMode设置调整配置中的夜间模式位
     * @param configuration 要应用的配置对象
     * @return 应用后的配置对象
     */
    fun applyLanguageUiMode(configuration: Configuration): Configuration {
        return configuration.apply {
            // Clears the night bits, then ORs in the global value. For example, 0x21 with a target
            // of 0x10 gives (0x21 & ~0x30) | 0x10 = 0x11, and the type bits are kept.
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or GlobalViewModel.instance.uiMode
        }
    }

    //=========== Resources基础方法 ===============

    override fun getAnimation(id: Int): XmlResourceParser {
        return baseResources.getAnimation(id)
    }

    override fun getBoolean(id: Int): Boolean {
        return baseResources.getBoolean(id)
    }

    /**
     * Like the other colour, drawable, layout, value, XML and attribute reads here, this refreshes
     * first so that night-qualified resources resolve against the global uiMode. String,
     * dimension, integer and raw reads do not refresh.
     */
    @Deprecated("Deprecated in Java")
    override fun getColor(id: Int): Int {
        // 取值前先同步 uiMode
        refreshConfiguration()
        return baseResources.getColor(id)
    }

    override fun getColor(id: Int, theme: Theme?): Int {
        // 同 getColor(id)
        refreshConfiguration()
        return baseResources.getColor(id, theme)
    }


    @Deprecated("Deprecated in Java")
    override fun getColorStateList(id: Int): ColorStateList {
        // 同 getColor(id)
        refreshConfiguration()
        return baseResources.getColorStateList(id)
    }

    override fun getColorStateList(id: Int, theme: Theme?): ColorStateList {
        // 同 getColorStateList(id)
        refreshConfiguration()
        return baseResources.getColorStateList(id, theme)
    }

    override fun getDimension(id: Int): Float {
        return baseResources.getDimension(id)
    }

    override fun getDimensionPixelOffset(id: Int): Int {
        return baseResources.getDimensionPixelOffset(id)
    }

    override fun getDimensionPixelSize(id: Int): Int {
        return baseResources.getDimensionPixelSize(id)
    }

    @Deprecated("Deprecated in Java")
    override fun getDrawable(id: Int): Drawable {
        // 取值前先同步 uiMode
        refreshConfiguration()
        return baseResources.getDrawable(id)
    }

    override fun getDrawable(id: Int, theme: Theme?): Drawable {
        // 同 getDrawable(id)
        refreshConfiguration()
        return baseResources.getDrawable(id, theme)
    }

    @Deprecated("Deprecated in Java")
    override fun getDrawableForDensity(id: Int, density: Int): Drawable? {
        // 取值前先同步 uiMode
        refreshConfiguration()
        return baseResources.getDrawableForDensity(id, density)
    }

    override fun getDrawableForDensity(id: Int, density: Int, theme: Theme?): Drawable? {
        // 同 getDrawableForDensity(id, density)
        refreshConfiguration()
        return baseResources.getDrawableForDensity(id, density, theme)
    }

    override fun getFloat(id: Int): Float {
        return baseResources.getFloat(id)
    }

    override fun getFont(id: Int): Typeface {
        return baseResources.getFont(id)
    }

    override fun getFraction(id: Int, base: Int, pbase: Int): Float {
        return baseResources.getFraction(id, base, pbase)
    }

    override fun getIdentifier(name: String, defType: String?, defPackage: String?): Int {
        return baseResources.getIdentifier(name, defType, defPackage)
    }

    override fun getIntArray(id: Int): IntArray {
        return baseResources.getIntArray(id)
    }

    override fun getInteger(id: Int): Int {
        return baseResources.getInteger(id)
    }

    override fun getLayout(id: Int): XmlResourceParser {
        refreshConfiguration()
        return baseResources.getLayout(id)
    }

    override fun getQuantityString(id: Int, quantity: Int): String {
        return baseResources.getQuantityString(id, quantity)
    }

    override fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any?): String {
        return baseResources.getQuantityString(id, quantity, *formatArgs)
    }

    override fun getQuantityText(id: Int, quantity: Int): CharSequence {
        return baseResources.getQuantityText(id, quantity)
    }

    override fun getResourceEntryName(id: Int): String {
        return baseResources.getResourceEntryName(id)
    }

    override fun getResourceName(id: Int): String {
        return baseResources.getResourceName(id)
    }

    override fun getResourcePackageName(id: Int): String {
        return baseResources.getResourcePackageName(id)
    }

    override fun getResourceTypeName(id: Int): String {
        return baseResources.getResourceTypeName(id)
    }

    /**
     * Text from the pack wins over the base resources, whatever locale the base is using. The base
     * is used only when the pack has no entry.
     */
    override fun getString(id: Int): String {
        return getLocalizedString(id) ?: baseResources.getString(id)
    }

    override fun getString(id: Int, vararg formatArgs: Any?): String {
        // Pack text is formatted with String.format in the default locale. Without a pack entry,
        // the base resources do the formatting.
        return getLocalizedString(id)?.let { String.format(it, *formatArgs) }
            ?: baseResources.getString(id, *formatArgs)
    }

    override fun getStringArray(id: Int): Array<out String> {
        return baseResources.getStringArray(id)
    }

    /**
     * A pack entry comes back as a plain String, so any styling spans in the base resource text
     * are not present in that case.
     */
    override fun getText(id: Int): CharSequence {
        return getLocalizedString(id) ?: baseResources.getText(id)
    }

    override fun getText(id: Int, def: CharSequence): CharSequence {
        // The NotFoundException from the entry-name lookup is swallowed here, so an unknown id
        // falls through to the base call, which can return def.
        return (try { getLocalizedString(id) } catch (e: Resources.NotFoundException) { null })
            ?: baseResources.getText(id, def)
    }

    override fun getTextArray(id: Int): Array<out CharSequence> {
        return baseResources.getTextArray(id)
    }

    override fun getValue(id: Int, outValue: TypedValue, resolveRefs: Boolean) {
        refreshConfiguration()
        baseResources.getValue(id, outValue, resolveRefs)
    }

    override fun getValue(name: String, outValue: TypedValue, resolveRefs: Boolean) {
        refreshConfiguration()
        baseResources.getValue(name, outValue, resolveRefs)
    }

    override fun getValueForDensity(id: Int, density: Int, outValue: TypedValue, resolveRefs: Boolean) {
        refreshConfiguration()
        baseResources.getValueForDensity(id, density, outValue, resolveRefs)
    }

    override fun getXml(id: Int): XmlResourceParser {
        refreshConfiguration()
        return baseResources.getXml(id)
    }

    override fun obtainAttributes(set: AttributeSet, attrs: IntArray): TypedArray {
        refreshConfiguration()
        return baseResources.obtainAttributes(set, attrs)
    }

    override fun obtainTypedArray(id: Int): TypedArray {
        refreshConfiguration()
        return baseResources.obtainTypedArray(id)
    }

    override fun openRawResource(id: Int): InputStream {
        return baseResources.openRawResource(id)
    }

    override fun openRawResource(id: Int, value: TypedValue): InputStream {
        return baseResources.openRawResource(id, value)
    }

    override fun openRawResourceFd(id: Int): AssetFileDescriptor {
        return baseResources.openRawResourceFd(id)
    }

    @Deprecated("Deprecated in Java")
    override fun updateConfiguration(config: Configuration?, metrics: DisplayMetrics?) {
        // A null config is passed through as null. Otherwise a copy gets the global night bits, so
        // the caller's Configuration object is not modified.
        val targetConfig = config?.let { Configuration(it).apply { applyLanguageUiMode(this) } }
        baseResources.updateConfiguration(targetConfig, metrics)
        // Updates the base first and then the wrapper, the same order refreshConfiguration uses.
        super.updateConfiguration(targetConfig, metrics)
    }
}
