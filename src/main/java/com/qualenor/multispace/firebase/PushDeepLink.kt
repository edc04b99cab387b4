package com.qualenor.multispace.firebase

import android.content.Intent
import android.net.Uri

/** The page a push links to. */
object PushDeepLink {

    /** The push's jump_url, or null when the intent has no push or the push no link. */
    fun getDeepLink(intent: Intent?): Uri? {
        val jumpUrl = PushPayload.parseFrom(intent)?.jumpUrl
        if (jumpUrl.isNullOrBlank()) return null
        return Uri.parse(jumpUrl)
    }
}
