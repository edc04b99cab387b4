package api

import com.pelredex.base.net.TokenStore
import com.pelredex.base.utils.DeviceIdManager
import java.io.IOException
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers the backend reads on every call: the login token (empty when signed out),
 * the device id, the app language and the platform.
 */
class ApiInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header(HEADER_TOKEN, TokenStore.getToken().orEmpty())
            .header(HEADER_DEVICE, DeviceIdManager.getDeviceId())
            .header(HEADER_LANGUAGE, Locale.getDefault().toLanguageTag())
            .header(HEADER_OS, "android")
            .build()
        return chain.proceed(request)
    }

    companion object {
        const val HEADER_TOKEN = "token"
        const val HEADER_DEVICE = "sn"
        const val HEADER_LANGUAGE = "lang"
        const val HEADER_OS = "os"
    }
}
