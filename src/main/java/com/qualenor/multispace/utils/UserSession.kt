package com.qualenor.multispace.utils

import com.qualenor.multispace.bean.RightsInfo
import com.qualenor.multispace.bean.UserInfo

/** The signed-in user as some screens read it; the values themselves live in SpaceMMKVUtils. */
object UserSession {

    fun getUserInfo(): UserInfo? = SpaceMMKVUtils.getUserInfo()

    /** Null when no user is signed in. */
    fun loadUserInfoOrNull(): UserInfo? = SpaceMMKVUtils.getUserInfo()

    /** The VIP right, or null when there is none. */
    fun rights(): RightsInfo? = SpaceMMKVUtils.getVipRightInfo()

    fun isVip(rights: RightsInfo?): Boolean = SpaceMMKVUtils.isVip(rights)

    /**
     * True for a bought right, which simply runs until it expires; the VIP screens then hide the
     * offers, as the other VIP screen does with isVip and isPayed.
     */
    fun isExpiring(rights: RightsInfo?): Boolean = SpaceMMKVUtils.isPayed(rights)
}
