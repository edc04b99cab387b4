/*
 * A list row that pairs an app bean with its selected and already-added flags.
 */
package com.qualenor.multispace.widget.edit

import com.solvizo.base.guestapp.bean.IAppInfoBean

data class SelectableClone(
    val bean: IAppInfoBean,
    var selected: Boolean = false,
    val added: Boolean = false
)
