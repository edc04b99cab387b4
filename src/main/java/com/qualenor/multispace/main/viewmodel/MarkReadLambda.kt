/*
 * Marks invite reward notices as read by sending the given Long ids, wrapped in an
 * InviteRewardNoticeReadReq, to inviteRewardNoticeRead.
 */
package com.qualenor.multispace.main.viewmodel

import api.ApiService
import com.pelredex.base.net.bean.BaseBean
import com.qualenor.multispace.invite.bean.InviteRewardNoticeReadReq
import network.AppUrls

internal class MarkReadLambda(val list: List<Long>) {
    suspend operator fun invoke(): BaseBean<Any> = AppUrls.create(
        ApiService::class.java
    ).inviteRewardNoticeRead(InviteRewardNoticeReadReq(list))
}
