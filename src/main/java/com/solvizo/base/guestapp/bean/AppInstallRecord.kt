/*
 * Records one app installed under a package name and user id, with its install source, creation
 * time and user-editable settings such as nickname, logo, lock state and clone index.
 */
package com.solvizo.base.guestapp.bean

import androidx.annotation.Keep

@Keep
data class AppInstallRecord(
    var packageName: String,
    var userId: Int,
    var appId: String,
    var installFrom: Int,
    var createTime: Long = System.currentTimeMillis(),
)
{
    var notificationEnabled: Boolean? = null
    var sortIndex: Int = 0
    var nikeName: String? = null
    var appLogo: String? = null
    var isAppLocked: Boolean = false
    var cloneIndex: Int = 0
    var lastStartTime: Long? = null // 记录app最后启动时间
}
