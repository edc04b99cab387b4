/*
 * Calls the same signInStatus endpoint as SignDataLambda, but invoke is a CoroutineScope
 * extension, so callers need a scope receiver.
 */
package com.qualenor.multispace.main.viewmodel

import api.ApiService
import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.invite.bean.SignInStatusResp
import kotlinx.coroutines.CoroutineScope
import network.AppUrls

internal class SignStatusDeferredLambda {
    suspend operator fun CoroutineScope.invoke(): BaseBean<SignInStatusResp> =
        AppUrls.create(ApiService::class.java).signInStatus()

}
