/*
 * Holds one language-list entry; every field is nullable with a null default, and @Keep stops
 * shrinkers from removing or renaming it.
 */
package com.pelredex.base.language.bean

import androidx.annotation.Keep

@Keep
data class LanguageListBean(
    // 国家编码
    var lang: String? = null,
    // 国家名称
    var lang_text: String? = null,
    var lang_variable: String? = null,
    var icon: Any? = null,
    var native: String? = null
)
