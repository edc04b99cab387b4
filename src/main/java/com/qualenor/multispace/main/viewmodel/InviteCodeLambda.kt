/*
 * Fetches invite code data, as a BaseBean of InviteCodeResp, from ApiService.inviteCode when
 * invoked from a coroutine.
 */
package com.qualenor.multispace.main.viewmodel

import api.ApiService
import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.invite.bean.InviteCodeResp
import network.AppUrls

internal class InviteCodeLambda {
    suspend operator fun invoke(): BaseBean<InviteCodeResp> = AppUrls.create(
        ApiService::class.java
    ).inviteCode()
}
