package com.pelredex.base.net

import android.util.Base64
import api.ApiInterceptor
import okhttp3.OkHttpClient

/**
 * How RetrofitManager's client is set up around its own interceptors, and how a response's data
 * field is decoded. Reached through AppContextHolder.Instance.netConfig().
 */
object NetConfig {

    /** Interceptors added here run before RetrofitManager's own ones on requests: the API headers. */
    fun preConfigureClient(builder: OkHttpClient.Builder) {
        builder.addInterceptor(ApiInterceptor())
    }

    /** Interceptors added here run after decoding on requests. */
    fun postConfigureClient(builder: OkHttpClient.Builder) = Unit

    /**
     * The backend sends a response's data field as Base64 of its JSON text. Returns null when the
     * field is not in that form, so the response keeps its original body.
     */
    fun decode(data: String): String? = try {
        String(Base64.decode(data, Base64.NO_WRAP or Base64.NO_PADDING), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        null
    }
}
