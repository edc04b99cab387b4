package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The reward of one day of the sign-in cycle; reward_type 2 is VIP days.
 */
@Keep
data class SignInDayConfig(
    val reward_type: Int? = null,
    val reward_value: Int? = null,
) : Serializable
