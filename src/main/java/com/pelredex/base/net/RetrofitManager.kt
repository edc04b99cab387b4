/*
 * Hands out Retrofit service proxies that share one lazily built OkHttpClient, with one cached
 * Retrofit per base URL. The client uses HTTP/1.1 only, with 15-second timeouts. The net config
 * can change the builder both before and after the retry helper and DecodingInterceptor are added.
 */
package com.pelredex.base.net

import appcontext.AppContextHolder
import java.util.concurrent.TimeUnit
import kotlin.collections.listOf
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager {

    private val services = HashMap<String, Retrofit>(4)

    /**
     * SYNCHRONIZED makes buildClient run only once, even when several threads reach client at the
     * same time.
     */
    private val clientLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { buildClient(this) }

    @Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanBePrivate", "MemberVisibilityCanBePrivate")
    val client: OkHttpClient by clientLazy

    companion object {
        // 单例模式
        val INSTANCE_LAZY: Lazy<RetrofitManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        val instance: RetrofitManager
            get() {
                return INSTANCE_LAZY.value
            }

        private fun createInstance(): RetrofitManager {
            return create()
        }

        private fun create(): RetrofitManager {
            return RetrofitManager()
        }

        private fun buildClient(retrofitManager: RetrofitManager): OkHttpClient {
            val builder = OkHttpClient.Builder()
                .protocols(listOf(Protocol.HTTP_1_1))
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)

            // Interceptors added here wrap both interceptors below, so they see requests first and
            // responses last.
            AppContextHolder.Instance.netConfig().preConfigureClient(builder)

            // Added before DecodingInterceptor, so it is the outer of the two and receives
            // responses after they are decoded.
            builder.addInterceptor(
                PayPalHelper(
                    PayPalHelper.Config().apply {
                        retries = 2
                        intervalMillis = 1000
                    },
                ),
            )

            builder.addInterceptor(DecodingInterceptor())

            AppContextHolder.Instance.netConfig()
            AppContextHolder.Instance.netConfig().postConfigureClient(builder)
            return builder.build()
        }
    }

    // 为不同baseUrl创建Service
    fun <T : Any> createService(apiClass: Class<T>, baseUrl: String): T {
        // 创建Retrofit:通过baseUrl作为key重用
        val retrofit = getRetrofit(baseUrl)
        return retrofit.create(apiClass)
    }

    // 获取不同url所对应的Retrofit
    private fun getRetrofit(baseUrl: String): Retrofit {
        // Locking the map means two threads asking for the same new base URL share one Retrofit
        // rather than each building and storing their own.
        return synchronized(services) {
            services[baseUrl] ?: buildRetrofit(baseUrl).also { services[baseUrl] = it }
        }
    }

    // 构建Retrofit
    private fun buildRetrofit(baseUrl: String): Retrofit {
        // Reading client here triggers the lazy client build when the first service is created.
        // Retrofit rejects a base URL whose path does not end in "/".
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun createLoggingConfig(): HttpLoggingInterceptor {
        val builder = HttpLoggingInterceptor()
        builder.level = HttpLoggingInterceptor.Level.BASIC
        return builder
    }
}
