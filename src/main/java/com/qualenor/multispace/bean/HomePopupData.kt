package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * A home screen promotion; jump_type is a HomePopupJumpType value.
 */
@Keep
data class HomePopupData(
    val title: String? = null,
    val description: String? = null,
    val button_text: String? = null,
    val image_light: String? = null,
    val image_dark: String? = null,
    val bg_image_light: String? = null,
    val bg_image_dark: String? = null,
    val jump_type: Int = HomePopupJumpType.NONE,
    val jump_url: String? = null,
)
