package network

import com.pelredex.base.net.RetrofitManager

/**
 * Where the app's API lives. The base URL is a setting: the system property app.api.baseUrl (and
 * app.api.backupUrl for the backup), by default the backend on this machine.
 */
object AppUrls {

    const val BASE_URL_PROPERTY = "app.api.baseUrl"
    const val BACKUP_URL_PROPERTY = "app.api.backupUrl"
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8765/"

    val primaryUrl: String
        get() = withSlash(System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL)

    val backupUrl: String
        get() = System.getProperty(BACKUP_URL_PROPERTY)?.let { withSlash(it) } ?: primaryUrl

    /** Set once at start-up: true sends calls to backupUrl instead of primaryUrl. */
    @Volatile
    var useBackup: Boolean = false

    /** A local relay for the API, when one was set up; it takes the place of the base URL. */
    @Volatile
    private var apiProxy: String? = null

    /** The same for push traffic; stored only, as nothing sends push traffic through it. */
    @Volatile
    private var pushProxy: String? = null

    fun setProxyUrl(url: String) {
        apiProxy = withSlash(url)
    }

    fun setPushProxyUrl(url: String) {
        pushProxy = withSlash(url)
    }

    fun baseUrl(): String = apiProxy ?: if (useBackup) backupUrl else primaryUrl

    // Callers read these pages both as properties and through functions of several names.
    @get:JvmName("termsPageUrl")
    val termsUrl: String
        get() = baseUrl() + "h5/terms"

    @get:JvmName("privacyPageUrl")
    val privacyUrl: String
        get() = baseUrl() + "h5/privacy"

    fun termsUrl(): String = termsUrl

    fun getTermsUrl(): String = termsUrl

    fun privacyUrl(): String = privacyUrl

    fun getPrivacyUrl(): String = privacyUrl

    fun <T : Any> create(service: Class<T>): T = RetrofitManager.instance.createService(service, baseUrl())

    fun <T : Any> service(service: Class<T>): T = create(service)

    fun <T : Any> getService(service: Class<T>): T = create(service)

    private fun withSlash(url: String): String = if (url.endsWith("/")) url else "$url/"
}
