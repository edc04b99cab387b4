/*
 * Fetches sign-in status as a BaseBean of SignInStatusResp; a plain suspend invoke, unlike
 * SignStatusDeferredLambda's scope extension.
 */
package com.qualenor.multispace.main.viewmodel

import api.ApiService
import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.invite.bean.SignInStatusResp
import network.AppUrls

internal class SignDataLambda {
    suspend operator fun invoke(): BaseBean<SignInStatusResp> = AppUrls.create(
        ApiService::class.java
    ).signInStatus()

}
