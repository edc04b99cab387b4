package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * A color choice in the space editor; index is what SpaceItem.spaceColor stores.
 */
@Keep
data class SpaceColorItem(
    val index: Int,
    val color: Int,
    var isSelected: Boolean = false,
)
