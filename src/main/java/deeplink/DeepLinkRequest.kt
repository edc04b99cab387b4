package deeplink

import android.net.Uri

/**
 * A link the home screen was opened with, as DeepLinkUrlBuilder writes them:
 * multispace://aa?type=open&data=<package>&appId=<appId>&uid=<user>&source=...[&widget=1].
 * A null or foreign uri reads as no request.
 */
class DeepLinkRequest(val uri: Uri?) {

    val type: String? = param("type")

    /** The clone's package ("data"). */
    val packageName: String? = param("data")?.takeIf { it.isNotEmpty() && it != "null" }

    val appId: String? = param("appId")

    /** A missing or non-numeric uid counts as 0. */
    val userId: Int = param("uid")?.toIntOrNull() ?: 0

    val fromWidget: Boolean = param("widget") == "1"

    val source: String? = param("source")

    fun isOpen(): Boolean = type == "open" && packageName != null

    private fun param(name: String): String? =
        if (uri != null && uri.isHierarchical && uri.scheme == "multispace") uri.getQueryParameter(name) else null
}
