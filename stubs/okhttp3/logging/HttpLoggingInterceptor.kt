// Stand-in for OkHttp's logging-interceptor module, which is not on this build's class path: not
// the vendor's code; only what RetrofitManager calls. BASIC logs one line per request and one per
// response.
package okhttp3.logging

import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import okhttp3.Interceptor
import okhttp3.Response

class HttpLoggingInterceptor : Interceptor {

    enum class Level { NONE, BASIC }

    @Volatile
    var level: Level = Level.NONE

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) return chain.proceed(request)
        LOG.info("--> ${request.method} ${request.url}")
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            LOG.info("<-- HTTP FAILED: $e")
            throw e
        }
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        LOG.info("<-- ${response.code} ${response.message} ${response.request.url} (${tookMs}ms)")
        return response
    }

    private companion object {
        val LOG: Logger = Logger.getLogger("OkHttp")
    }
}
