package com.qualenor.multispace.utils

import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.bean.SpaceColorItem
import res.R

/**
 * The colours a space can take. [SpaceItem.spaceColor] holds the colour's index, 1 to 8; 0 is
 * no colour.
 */
object SpaceColors {

    private val BASE = intArrayOf(
        0xFF2558F4.toInt(), 0xFF7B61FF.toInt(), 0xFF00B386.toInt(), 0xFFFF8A00.toInt(),
        0xFFFF4D6A.toInt(), 0xFF00A3FF.toInt(), 0xFFFFC300.toInt(), 0xFF8C8C8C.toInt(),
    )
    private val ICON_BG = intArrayOf(
        R.color.space_icon_bg_1, R.color.space_icon_bg_2, R.color.space_icon_bg_3, R.color.space_icon_bg_4,
        R.color.space_icon_bg_5, R.color.space_icon_bg_6, R.color.space_icon_bg_7, R.color.space_icon_bg_8,
    )
    private val ITEM_BG = intArrayOf(
        R.color.space_item_bg_1, R.color.space_item_bg_2, R.color.space_item_bg_3, R.color.space_item_bg_4,
        R.color.space_item_bg_5, R.color.space_item_bg_6, R.color.space_item_bg_7, R.color.space_item_bg_8,
    )
    private val TOP_BG = intArrayOf(
        R.drawable.bg_space_top_1, R.drawable.bg_space_top_2, R.drawable.bg_space_top_3, R.drawable.bg_space_top_4,
        R.drawable.bg_space_top_5, R.drawable.bg_space_top_6, R.drawable.bg_space_top_7, R.drawable.bg_space_top_8,
    )

    @JvmStatic
    val instance: SpaceColors
        get() = this

    fun isValidColor(index: Int): Boolean = index in 1..BASE.size

    /** The colour at [index]; an index out of range reads as the first colour. */
    fun getBaseColor(index: Int): Int = BASE[slot(index)]

    fun getColor(index: Int): Int = getBaseColor(index)

    fun getIconBgColorRes(index: Int): Int = ICON_BG[slot(index)]

    fun getItemBgColorRes(index: Int): Int = ITEM_BG[slot(index)]

    /** The space editor's top background for the colour. */
    fun getBackgroundRes(index: Int): Int = TOP_BG[slot(index)]

    /** Every colour as a choice, [selected] marked. */
    fun getColorItems(selected: Int): List<SpaceColorItem> =
        BASE.mapIndexed { i, color -> SpaceColorItem(i + 1, color, i + 1 == selected) }

    private fun slot(index: Int): Int = if (isValidColor(index)) index - 1 else 0
}
