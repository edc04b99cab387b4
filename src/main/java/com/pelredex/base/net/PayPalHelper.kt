package com.pelredex.base.net

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Retries a request whose call fails with an IOException, up to config.retries more times,
 * waiting config.intervalMillis between tries. An answer from the server, whatever its code, is
 * not retried.
 */
class PayPalHelper(private val config: Config) : Interceptor {

    class Config {
        var retries: Int = 0
        var intervalMillis: Long = 0
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var tries = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                if (tries >= config.retries || chain.call().isCanceled()) throw e
                tries++
                try {
                    Thread.sleep(config.intervalMillis)
                } catch (interrupted: InterruptedException) {
                    Thread.currentThread().interrupt()
                    throw e
                }
            }
        }
    }
}
