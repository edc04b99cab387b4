/*
 * Fetches invite reward notices; invoke extends CoroutineScope, so it needs a scope receiver, as
 * inside async, though the body never uses it.
 */
package com.qualenor.multispace.main.viewmodel

import api.ApiService
import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.invite.bean.InviteRewardNoticeResp
import kotlinx.coroutines.CoroutineScope
import network.AppUrls

internal class RewardNoticeDeferredLambda {
    suspend operator fun CoroutineScope.invoke(): BaseBean<InviteRewardNoticeResp> =
        AppUrls.create(ApiService::class.java).inviteRewardNotice()

}
