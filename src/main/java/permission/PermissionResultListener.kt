package permission

/** Result of a PermissionRequester request. */
interface PermissionResultListener {
    /** all: every requested permission was granted. */
    fun onGranted(permissions: List<String>, all: Boolean)

    /** doNotAskAgain: the system will not show the request again for one of them. */
    fun onDenied(permissions: List<String>, doNotAskAgain: Boolean)
}
