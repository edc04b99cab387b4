package com.qualenor.multispace.main.viewmodel

import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.invite.bean.SignInResp
import api.ApiService
import network.AppUrls

/**
 * No error handling here. A failure in todaySign propagates to the calling coroutine.
 */
suspend fun TodaySignSuspend(): BaseBean<SignInResp> {
    return AppUrls.create(ApiService::class.java).todaySign()
}
