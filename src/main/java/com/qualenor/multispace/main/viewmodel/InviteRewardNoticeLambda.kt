/*
 * Requests invite reward notices through ApiService; invoke suspends, so callers must run it from
 * a coroutine scope or suspend function.
 */
package com.qualenor.multispace.main.viewmodel

import api.ApiService
import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.invite.bean.InviteRewardNoticeResp
import network.AppUrls

internal class InviteRewardNoticeLambda {
    suspend operator fun invoke(): BaseBean<InviteRewardNoticeResp> = AppUrls.create(
        ApiService::class.java
    ).inviteRewardNotice()
}
