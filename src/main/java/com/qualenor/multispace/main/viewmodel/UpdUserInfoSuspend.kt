/*
 * Gathers the stored user profile and space settings from SpaceMMKVUtils, plus the given app list,
 * into an UpdUserInfoReq, then sends it with ApiService.updUserInfo and returns the response
 * unchanged.
 */
package com.qualenor.multispace.main.viewmodel

import com.pelredex.base.net.bean.BaseBean
import com.pelredex.base.utils.DeviceIdManager
import com.solvizo.base.guestapp.bean.AppData
import com.qualenor.multispace.invite.bean.UpdUserInfoReq
import com.qualenor.multispace.utils.SpaceMMKVUtils
import api.ApiService
import network.AppUrls

suspend fun UpdUserInfoSuspend(appData: List<AppData>): BaseBean<Any?> {
    // userInfo may be null, and then nickName and userId are sent as null.
    val userInfo = SpaceMMKVUtils.getUserInfo()
    val space = SpaceMMKVUtils.getAllSpace()

    // Flags are sent as 1 or 0. isPwd is 1 when a non-empty app password is stored, and isRecycle
    // is 1 when any space is locked. For example, three spaces with one locked give isRecycle 1
    // and spcaeNums 3.
    val req = UpdUserInfoReq(
        deviceId = DeviceIdManager.getDeviceId(),
        nickName = userInfo?.nickname,
        userId = userInfo?.id,
        isPwd = if (!SpaceMMKVUtils.getAppPwd().isNullOrEmpty()) 1 else 0,
        lockState = if (SpaceMMKVUtils.getAppLockState()) 1 else 0,
        isRecycle = if (space.firstOrNull { it.isLock } != null) 1 else 0,
        spcaeNums = space.size,
        cloneNums = appData.size,
    )

    val response = AppUrls.create(ApiService::class.java).updUserInfo(req)
    return response
}
