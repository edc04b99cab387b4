package com.qualenor.multispace.utils

import androidx.annotation.Keep

/** 首页弹窗的展示记录。 */
@Keep
internal data class HomePopupRecord(
    val id: Long = 0,
    val updatedAt: Long = 0,
    val lastShownDate: String = "",
    val nextShowTime: Long = 0,
    val shownOnce: Boolean = false
)
