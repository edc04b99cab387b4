package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * today_day_index counts the days signed in the current cycle, today included once signed.
 */
@Keep
data class SignInStatusResp(
    val days: List<SignInDayConfig>? = null,
    val today_signed: Boolean? = null,
    val today_day_index: Int? = null,
) : Serializable
