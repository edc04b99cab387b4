package com.qualenor.multispace.utils

import com.qualenor.multispace.R

/** Space icons by their stored position (the same numbering as the space editor's icon list). */
object SpaceIconUtils {
    private val icons = intArrayOf(
        R.drawable.icon_space_live, R.drawable.icon_space_games, R.drawable.icon_space_karaoke,
        R.drawable.icon_space_tv, R.drawable.icon_space_tool, R.drawable.icon_space_video,
        R.drawable.icon_space_social, R.drawable.icon_space_radio, R.drawable.icon_space_read,
        R.drawable.icon_edit_space_icon_1, R.drawable.icon_edit_space_icon_2, R.drawable.icon_edit_space_icon_3,
        R.drawable.icon_edit_space_icon_4, R.drawable.icon_edit_space_icon_5, R.drawable.icon_edit_space_icon_6,
        R.drawable.icon_edit_space_icon_7, R.drawable.icon_edit_space_icon_8, R.drawable.icon_edit_space_icon_9,
        R.drawable.icon_edit_space_icon_10, R.drawable.icon_edit_space_icon_11
    )

    /** 0 is the default space's icon; 1 to 20 the editor's icons; anything else the first one. */
    @JvmStatic
    fun getIconRes(position: Int?): Int = when (position) {
        0 -> R.drawable.icon_space_default
        null -> icons[0]
        in 1..icons.size -> icons[position - 1]
        else -> icons[0]
    }
}
