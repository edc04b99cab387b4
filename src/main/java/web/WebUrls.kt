package web

import network.AppUrls

/**
 * Addresses of the policy pages shown in WebViewActivity; they follow the API base URL.
 */
object WebUrls {
    val termsUrl: String
        get() = AppUrls.getTermsUrl()

    val privacyUrl: String
        get() = AppUrls.getPrivacyUrl()
}
