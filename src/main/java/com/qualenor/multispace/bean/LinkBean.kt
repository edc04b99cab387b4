package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * Share and community links; activity_switch 1 turns the invite activity on.
 */
@Keep
data class LinkBean(
    val share_link: String? = null,
    val community_link: String? = null,
    val comment_link: String? = null,
    val activity_switch: Int? = null,
)
