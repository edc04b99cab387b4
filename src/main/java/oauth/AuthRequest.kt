package oauth

import android.net.Uri

import org.json.JSONObject

/** A request sent out in an auth step; its result carries back the same code, url and extras. */
class AuthRequest(
    val url: Uri,
    val code: Int,
    val extras: JSONObject? = null
)
