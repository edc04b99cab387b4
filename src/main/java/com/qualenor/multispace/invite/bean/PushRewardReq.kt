/*
 * Request body naming one task by its id for a reward.
 */
package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

@Keep
data class PushRewardReq(
    val task_id: Long,
)
