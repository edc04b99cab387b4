/*
 * Pairs an app with its space's name and icon, plus a mutable notification-enabled flag.
 */
package com.qualenor.multispace.setting

import com.solvizo.base.guestapp.bean.IAppInfoBean

data class NotificationManagerAppItem(
    val app: IAppInfoBean,
    val spaceName: String,
    val spaceIconRes: Int,
    var notificationEnabled: Boolean
)
