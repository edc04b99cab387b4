package com.qualenor.multispace.main.viewmodel

import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.invite.bean.SignInResp
import api.ApiService
import network.AppUrls

/**
 * No error handling here. A failure in toddySign propagates to the calling coroutine.
 */
suspend fun ToddySignSuspend(): BaseBean<SignInResp> {
    val response = AppUrls.create(ApiService::class.java).toddySign()
    return response
}
