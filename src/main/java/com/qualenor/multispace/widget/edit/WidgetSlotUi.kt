/*
 * One grid cell: an optional app bean, or the "+" add slot when isAddSlot is true.
 */
package com.qualenor.multispace.widget.edit

import com.solvizo.base.guestapp.bean.IAppInfoBean

data class WidgetSlotUi(val appInfo: IAppInfoBean? = null, val isAddSlot: Boolean = false) {
    val bean: IAppInfoBean? get() = appInfo
    val isAdd: Boolean get() = isAddSlot
}
