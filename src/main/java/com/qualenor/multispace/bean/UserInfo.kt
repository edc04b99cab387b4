package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * The signed-in account as the server sends it; also cached locally. nickname, avatar and account
 * are var because a profile change is mirrored into the cached copy.
 */
@Keep
data class UserInfo(
    val id: Long = 0,
    var nickname: String? = null,
    var avatar: String? = null,
    var account: String? = null,
    val email: String? = null,
    // Email of the bound Google account, and its subject id; empty when none is bound.
    val third_party_email: String? = null,
    val sub: String? = null,
    // 1 once an inviter is bound; can_be_invited 0 when binding one is no longer allowed.
    val is_invited: Int? = null,
    val can_be_invited: Int? = null,
    // The purchase token and order id of the subscription that pays for this account.
    val origin_trans_token: String? = null,
    val origin_trans_id: String? = null,
)
