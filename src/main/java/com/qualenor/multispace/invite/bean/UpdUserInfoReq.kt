package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

/**
 * Usage figures of this device; the flags are 1 or 0.
 */
@Keep
data class UpdUserInfoReq(
    val deviceId: String,
    val nickName: String?,
    val userId: Long?,
    val isPwd: Int,
    val lockState: Int,
    val isRecycle: Int,
    val spcaeNums: Int,
    val cloneNums: Int,
)
