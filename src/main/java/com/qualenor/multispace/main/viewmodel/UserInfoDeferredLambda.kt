/*
 * Fetches user info as a BaseBean of UserInfo; the CoroutineScope receiver on invoke is required
 * to call it but otherwise unused.
 */
package com.qualenor.multispace.main.viewmodel

import api.ApiService
import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.bean.UserInfo
import kotlinx.coroutines.CoroutineScope
import network.AppUrls

internal class UserInfoDeferredLambda {
    suspend operator fun CoroutineScope.invoke(): BaseBean<UserInfo> =
        AppUrls.create(ApiService::class.java).userInfo()

}
