package filter

/**
 * Installed apps that are not offered for cloning: the Google services, which the Google service
 * setting installs into the space itself.
 */
object PackageFilter {

    private val FILTERED = setOf(
        "com.google.android.gms",
        "com.google.android.gsf",
        "com.android.vending",
    )

    @JvmStatic
    fun isFiltered(packageName: String?): Boolean = packageName != null && packageName in FILTERED
}
