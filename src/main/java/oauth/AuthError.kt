package oauth

/** Why an auth step failed. */
class AuthError(message: String?, cause: Throwable? = null) : Exception(message, cause)
