@file:JvmName("WidgetSlotAdapterKt")

package com.qualenor.multispace.widget.edit

import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.utils.GappLimit
import com.qualenor.multispace.utils.SpaceMMKVUtils

internal fun isBeanInSpace(bean: IAppInfoBean): Boolean = isPackageInSpace(bean.appPackageName, bean.appUserId)

/** True when the package is restricted, or, for non-VIP users, installed in a space other than the one with id 1. */
internal fun isPackageInSpace(packageName: String, userId: Int): Boolean {
    // Restriction is checked first, so a restricted package counts even for VIP users.
    if (GappLimit.isRestricted(packageName, userId)) return true
    if (SpaceMMKVUtils.isVip(SpaceMMKVUtils.vipRightInfo)) return false
    // Only the first space holding this package and user is checked; in no space gives false.
    val spaceWithPackage = SpaceMMKVUtils.allSpace.firstOrNull { space ->
        space.appList.any { it.packageName == packageName && it.userId == userId }
    }
    return spaceWithPackage != null && spaceWithPackage.id != 1
}
