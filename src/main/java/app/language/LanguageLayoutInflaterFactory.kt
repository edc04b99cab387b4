package app.language

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.ui.activity.BaseMVVMActivity
import shape.FileItem

/**
 * 清除视图资源 - ImageView重写方法
 * 清除资源数据中的图片ID
 */
fun ImageView.clearImageResource() {
    // Only the recorded src id is dropped. The drawable currently shown on the view is left in
    // place.
    getViewResourceData()?.viewSrcResourceId = null
}

/**
 * 获取颜色资源的安全方式
 * @param context 上下文
 * @param id 颜色资源ID
 * @return 颜色值，如果获取失败返回null
 */
fun getColorOrNull(context: Context, id: Int): Int? =
    try {
        // ContextCompat.getColor throws Resources.NotFoundException for an unknown id. That case
        // becomes null, while any other exception still propagates.
        ContextCompat.getColor(context, id)
    } catch (e: Resources.NotFoundException) {
        Log.e("LanguageLayoutInflaterFactory", "getColor failed. id=$id", e)
        null
    }

/**
 * 解析颜色资源
 * @param id 颜色资源ID
 * @return 解析后的颜色值
 */
fun View.resolveColor(id: Int?): Int? {
    // 0 is never a valid resource id, so it is treated like null and no lookup is tried.
    if (id == null || id == 0) return null

    // 优先用当前 context（可能是 UI 语言相关 context）
    getColorOrNull(context, id)?.let { return it }

    // 再兜底 Application（系统/跨上下文资源）
    val app = runCatching { AppContextHolder.getApplication() }.getOrNull() ?: return null
    // When the view's context is the application itself, a second lookup would only repeat the one
    // that just failed.
    if (app === context) return null
    return getColorOrNull(app, id)
}

/**
 * 获取视图的资源数据
 * @return 视图资源数据，如果无法获取返回null
 */
fun View.getViewResourceData(): ViewResourceData? =
    (context as? BaseMVVMActivity<*, *>)?.run {
        // Records are keyed by the view's hashCode and stored on the activity, and the entry is
        // created on first access. The result is null when the view's context is not itself a
        // BaseMVVMActivity (a wrapping context fails the cast), so nothing is recorded.
        viewResourceDataMap.getOrPut(this@getViewResourceData.hashCode().toString()) {
            ViewResourceData(this@getViewResourceData.hashCode().toString())
        }
    }


/**
 * 应用形状绘制
 * @param view 视图
 * @param viewResourceData 视图资源数据
 */
fun FileItem.applyShapeDrawable(view: View, viewResourceData: ViewResourceData) {
    // 应用形状绘制器配置
    shapeDrawableBuilder.apply {
        // 设置填充颜色
        val solidColor = viewResourceData.viewShapeSolidColorResourceId
        // A single solid color takes precedence over all gradient ids.
        if (solidColor != null) {
            setSolidColor(view.resolveColor(solidColor) ?: 0)
        } else {
            // A center that is null, 0, unresolvable or transparent selects the two-color
            // gradient. Any start or end that fails to resolve becomes 0, which is fully
            // transparent.
            if ((view.resolveColor(viewResourceData.viewShapeSolidColorCenterResourceId) ?: 0) == 0) {
                setSolidGradientColors(
                    view.resolveColor(viewResourceData.viewShapeSolidColorStartResourceId) ?: 0,
                    view.resolveColor(viewResourceData.viewShapeSolidColorEndResourceId) ?: 0
                )
            } else {
                setSolidGradientColors(
                    view.resolveColor(viewResourceData.viewShapeSolidColorStartResourceId) ?: 0,
                    view.resolveColor(viewResourceData.viewShapeSolidColorCenterResourceId) ?: 0,
                    view.resolveColor(viewResourceData.viewShapeSolidColorEndResourceId) ?: 0
                )
            }
        }

        // 设置描边颜色
        val strokeColor = viewResourceData.viewShapeStrokeColorResourceId
        if (strokeColor != null) {
            setStrokeColor(view.resolveColor(strokeColor) ?: 0)
        } else {
            // Same rule as the fill. The gradient end color is read from
            // viewShapeStrokeGradientColorResourceId.
            if ((view.resolveColor(viewResourceData.viewShapeStrokeGradientColorCenterResourceId) ?: 0) == 0) {
                setStrokeGradientColors(
                    view.resolveColor(viewResourceData.viewShapeStrokeGradientColorStartResourceId) ?: 0,
                    view.resolveColor(viewResourceData.viewShapeStrokeGradientColorResourceId) ?: 0
                )
            } else {
                setStrokeGradientColors(
                    view.resolveColor(viewResourceData.viewShapeStrokeGradientColorStartResourceId) ?: 0,
                    view.resolveColor(viewResourceData.viewShapeStrokeGradientColorCenterResourceId) ?: 0,
                    view.resolveColor(viewResourceData.viewShapeStrokeGradientColorResourceId) ?: 0
                )
            }
        }

        // 构建drawable
        buildDrawable()
    }
}

/**
 * 应用背景资源
 * @param resId 背景资源ID，0表示清除背景
 */
fun View.applyBackground(resId: Int) {
    // 0 clears the background instead of passing an invalid id to getDrawable.
    background = if (resId != 0) ContextCompat.getDrawable(context, resId) else null
    // 0 is recorded as well, so a cleared background is distinguishable from one never set (null).
    getViewResourceData()?.viewBackgroundResourceId = resId
}

/**
 * 设置图片资源
 * @param resId 图片资源ID，0表示清除图片
 */
fun ImageView.applyImageResource(resId: Int) {
    setImageDrawable(if (resId != 0) ContextCompat.getDrawable(context, resId) else null)
    getViewResourceData()?.viewSrcResourceId = resId
}

/** 设置背景资源并记录资源ID，适用于View.background。*/
fun View.setBackgroundRes(resId: Int) {
    applyBackground(resId)
    getViewResourceData()?.viewBackgroundResourceId = resId
}

/** 设置背景资源并记录资源ID，适用于View.background。*/
fun View.setBackgroundResourceId(resId: Int) {
    applyBackground(resId)
    getViewResourceData()?.viewBackgroundResourceId = resId
}

/** 设置图片资源并记录资源ID，适用于ImageView/ImageButton的src。*/
fun ImageView.setImageResourceId(resId: Int) {
    applyImageResource(resId)
    getViewResourceData()?.viewSrcResourceId = resId
}

/**
 * 更新资源数据
 * @param shapeSolidColor 形状填充颜色资源ID
 * @param shapeSolidColorStart 形状填充渐变起始颜色资源ID
 * @param shapeSolidColorCenter 形状填充渐变中心颜色资源ID
 * @param shapeSolidColorEnd 形状填充渐变结束颜色资源ID
 * @param shapeStrokeColor 形状描边颜色资源ID
 * @param shapeStrokeGradientColor 形状描边渐变颜色资源ID
 * @param shapeStrokeGradientColorStart 形状描边渐变起始颜色资源ID
 * @param shapeStrokeGradientColorCenter 形状描边渐变中心颜色资源ID
 */
fun FileItem.updateResourceData(
    shapeSolidColor: Int? = null,
    shapeSolidColorStart: Int? = null,
    shapeSolidColorCenter: Int? = null,
    shapeSolidColorEnd: Int? = null,
    shapeStrokeColor: Int? = null,
    shapeStrokeGradientColor: Int? = null,
    shapeStrokeGradientColorStart: Int? = null,
    shapeStrokeGradientColorCenter: Int? = null
) {
    // The FileItem receiver is used only when it is also a View; otherwise nothing is stored or
    // drawn.
    if (this !is View) return // 类型不匹配
    val data = getViewResourceData() ?: return
    // Null arguments leave stored ids unchanged, so one call can change a single color, but no
    // stored id can be cleared here.
    shapeSolidColor?.let { data.viewShapeSolidColorResourceId = it }
    shapeSolidColorStart?.let { data.viewShapeSolidColorStartResourceId = it }
    shapeSolidColorCenter?.let { data.viewShapeSolidColorCenterResourceId = it }
    shapeSolidColorEnd?.let { data.viewShapeSolidColorEndResourceId = it }
    shapeStrokeColor?.let { data.viewShapeStrokeColorResourceId = it }
    shapeStrokeGradientColor?.let { data.viewShapeStrokeGradientColorResourceId = it }
    shapeStrokeGradientColorStart?.let { data.viewShapeStrokeGradientColorStartResourceId = it }
    shapeStrokeGradientColorCenter?.let { data.viewShapeStrokeGradientColorCenterResourceId = it }
    // The drawable is rebuilt from every stored id, not only the ones passed in this call.
    applyShapeDrawable(this, data)
}

/**
 * 设置文本颜色资源
 * @param resId 颜色资源ID
 */
fun TextView.setTextColorRes(resId: Int) {
    // When the color cannot be resolved, neither the text color nor the recorded id changes.
    val color = resolveColor(resId)
    if (color != null) {
        setTextColor(color)
        getViewResourceData()?.viewTextColorResourceId = resId
    }
}

/**
 * 设置格式化文本
 * @param resId 文本资源ID
 * @param args 格式化参数
 */
fun TextView.setFormattedText(resId: Int, vararg args: String) {
    val str = context.getString(resId)
    // Formats with the default Locale. A placeholder without a matching argument throws before
    // anything is recorded.
    text = String.format(str, *args)
    getViewResourceData()?.let {
        it.viewTextResourceId = resId
        it.viewTextArgsData = args.toList()
    }
}

/**
 * 设置带参数的提示文本
 * @param resId 提示资源ID
 * @param args 格式化参数
 */
fun TextView.setHintWithArgs(resId: Int, vararg args: String) {
    if (args.isEmpty()) setHint(resId) else hint = String.format(context.getString(resId), *args)
    getViewResourceData()?.let {
        it.viewHintResourceId = resId
        it.viewHintArgsData = args.toList()
    }
}

/**
 * 设置提示颜色
 * @param resId 颜色资源ID
 */
fun TextView.setHintColor(resId: Int) {
    val color = resolveColor(resId)
    if (color != null) {
        setHintTextColor(color)
        getViewResourceData()?.viewHintColorResourceId = resId
    }
}

/** 设置背景资源（0 清除背景）并记录资源ID。*/
fun View.applyBackgroundResource(resId: Int) {
    applyBackground(resId)
}

/** 设置背景资源（0 清除背景）并记录资源ID。*/
fun setBackgroundResource(view: View, resId: Int) {
    view.applyBackground(resId)
}

/**
 * 设置背景颜色资源
 * When the color cannot be resolved, neither the background nor the recorded id changes.
 */
fun View.setBackgroundColorRes(resId: Int) {
    val color = resolveColor(resId) ?: return
    setBackgroundColor(color)
    getViewResourceData()?.viewBackgroundResourceId = resId
}

/**
 * Background color from background, and from controlledBackground while the view is activated.
 * An unresolvable color becomes transparent.
 */
fun View.updateResourceDataWithDefaults(background: Int, controlledBackground: Int) {
    this.background = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_activated), ColorDrawable(resolveColor(controlledBackground) ?: 0))
        addState(intArrayOf(), ColorDrawable(resolveColor(background) ?: 0))
    }
    getViewResourceData()?.viewBackgroundResourceId = background
}

/** 设置图片资源并记录资源ID（调用方式：setImageResourceId(view, id)）。*/
@JvmName("setImageResourceIdOf")
fun setImageResourceId(view: ImageView, imageId: Int) {
    view.setImageResourceId(imageId)
}

/** 设置格式化文本（调用方式：setFormattedText(view, id, args)）。*/
@JvmName("setFormattedTextOf")
fun setFormattedText(view: TextView, resId: Int, vararg args: String) {
    view.setFormattedText(resId, *args)
}

/**
 * 设置纯文本
 * Plain text is not a resource, so any recorded text id is dropped and a language change leaves
 * the text alone.
 */
fun setTextValue(view: TextView, text: CharSequence?) {
    view.text = text
    view.getViewResourceData()?.let {
        it.viewTextResourceId = null
        it.viewTextArgsData = emptyList()
    }
}

/**
 * Re-applies the recorded text and hint ids of every view under [root] from the screen's
 * resources, so a language pack switched in shows on a screen that is already open.
 */
fun BaseMVVMActivity<*, *>.reapplyViewResources(root: View) {
    val res = resources
    GlobalViewModel.traverseViews(root) { view ->
        val data = viewResourceDataMap[view.hashCode().toString()] ?: return@traverseViews
        if (view !is TextView) return@traverseViews
        data.viewTextResourceId?.let { id ->
            runCatching {
                view.text = if (data.viewTextArgsData.isEmpty()) res.getString(id)
                else String.format(res.getString(id), *data.viewTextArgsData.toTypedArray())
            }
        }
        data.viewHintResourceId?.let { id ->
            runCatching {
                view.hint = if (data.viewHintArgsData.isEmpty()) res.getString(id)
                else String.format(res.getString(id), *data.viewHintArgsData.toTypedArray())
            }
        }
    }
}
