/*
 * Suspending helper that creates an ApiService through AppUrls and returns the refreshToken result
 * unchanged; any exception thrown there reaches the caller.
 */
package com.qualenor.multispace.main.viewmodel

import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.bean.LoginResp
import api.ApiService
import network.AppUrls

suspend fun RefreshTokenSuspend(): BaseBean<LoginResp> {
    val response = AppUrls.create(ApiService::class.java).refreshToken()
    return response
}
