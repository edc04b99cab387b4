/*
 * Request body holding a push token; @Keep stops shrinkers from renaming its field.
 */
package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

@Keep
data class PushTokenReq(val push_token: String)
