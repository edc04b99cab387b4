package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * An icon choice in the space editor; pos is what SpaceItem.iconResPosition stores.
 */
@Keep
data class SpaceIconItem(
    val iconRes: Int,
    val pos: Int,
    var isSelected: Boolean = false,
)
