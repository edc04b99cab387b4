/*
 * Sends the stored invite code to the bindInviter endpoint, wrapped in a BindInviterReq, and
 * returns the server's untyped BaseBean response.
 */
package com.qualenor.multispace.main.viewmodel

import api.ApiService
import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.invite.bean.BindInviterReq
import network.AppUrls

internal class BindInviterLambda(private val inviteCode: String) {
    suspend operator fun invoke(): BaseBean<Any> = AppUrls.create(
        ApiService::class.java
    ).bindInviter(BindInviterReq(inviteCode))
}
