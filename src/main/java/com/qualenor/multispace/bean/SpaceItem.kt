package com.qualenor.multispace.bean

import androidx.annotation.Keep
import com.solvizo.base.guestapp.bean.AppInstallRecord

/**
 * A space and the apps cloned into it, stored locally as JSON.
 */
@Keep
data class SpaceItem(
    var id: Int = 0,
    var name: String? = null,
    var iconResPosition: Int = 0,
    var isSelected: Boolean = false,
    var lock: Boolean = false,
    var sortIndex: Int = 0,
) {
    var spaceColor: Int = 0
    var spaceLockPass: String? = null
    var appList: MutableList<AppInstallRecord> = mutableListOf()

    /** The same flag as lock. */
    @set:JvmName("setIsLock")
    var isLock: Boolean
        get() = lock
        set(value) {
            lock = value
        }
}
