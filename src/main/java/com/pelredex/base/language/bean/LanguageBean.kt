package com.pelredex.base.language.bean

import androidx.annotation.Keep

/**
 * A language pack: androidLanguageData maps string resource names to their text, md5 is the pack
 * version sent back to ask for a newer one.
 */
@Keep
data class LanguageBean(
    var lang: String? = null,
    var md5: String? = null,
    var androidLanguageData: Map<String, Any?>? = null,
)
