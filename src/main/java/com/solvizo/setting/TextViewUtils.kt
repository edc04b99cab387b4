/*
 * Extension that sets a TextView's text from a string resource and appends a suffix icon. The icon
 * is sized from a dimension and drawn by VerticalCenterImageSpan with an end margin. When the
 * drawable cannot be loaded, the plain string is set instead.
 */
package com.solvizo.setting

import androidx.core.content.ContextCompat
import res.R

/**
 * 设置带有垂直居中图标的文本
 * 用于在文本末尾添加一个图标，使其与文字中心对齐
 *
 * @param textRes 字符串资源ID
 */
fun android.widget.TextView.setTextWithIcon(textRes: Int) {
    // 获取文本内容
    val text = context.getString(textRes)
    
    // 获取图标并设置尺寸
    val drawable = ContextCompat.getDrawable(context, R.drawable.ic_text_suffix)?.mutate()
    if (drawable == null) {
        // 如果图标获取失败，只显示文本
        setText(text)
        return
    }
    val iconSize = resources.getDimensionPixelSize(R.dimen.text_icon_size)
    val marginEnd = resources.getDimensionPixelSize(R.dimen.text_icon_margin)
    
    // 设置图标边界
    drawable.setBounds(0, 0, iconSize, iconSize)
    
    // 创建带有图标的SpannableString，在文本末尾添加图标
    val textWithSpace = "$text${"\u00A0"}" // 在文本末尾添加不间断空格
    // The appended no-break space is the single character the span replaces. For a 5-character
    // text, the string is 6 long and the span covers index 5 up to 6.
    val spannableString = android.text.SpannableString(textWithSpace)
    
    // 使用VerticalCenterImageSpan，传入marginEnd
    val imageSpan = VerticalCenterImageSpan(drawable, marginEnd)
    
    // 图标替换文本末尾的空格
    spannableString.setSpan(
        imageSpan,
        textWithSpace.length - 1, // 图标在空格的位置（也就是文本之后）
        textWithSpace.length,
        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    
    // 设置文本
    setText(spannableString)
}
