/*
 * Models the final auth result as one of three cases: a redirect that carries the request's code,
 * URL and extras, an error, or a cancellation.
 */
package oauth

import android.net.Uri

import org.json.JSONObject

/** Final result to deliver to the caller. */
abstract class AuthResult {
    class RedirectResult(
        val returnUrl: Uri,
        val code: Int,
        val requestUrl: Uri,
        val extras: JSONObject?
    ) : AuthResult() {
        /**
         * Copies the code, URL and extras from the request, so callers pass only the return URL.
         */
        constructor(returnUrl: Uri, originalRequest: AuthRequest) : this(
            returnUrl,
            originalRequest.code,
            originalRequest.url,
            originalRequest.extras
        )
    }

    class ErrorResult(
        val error: AuthError
    ) : AuthResult()

    object CancelledResult : AuthResult()
}
