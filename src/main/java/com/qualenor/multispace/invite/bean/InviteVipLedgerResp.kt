package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

/**
 * One page of the ledger, newest first.
 */
@Keep
data class InviteVipLedgerResp(
    val list: List<InviteVipLedgerItem>? = null,
    val total: Int = 0,
    val page: Int = 1,
)
