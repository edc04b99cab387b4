/*
 * Stores the body of each successful GET in FileCache under its full URL. When the network call
 * throws an IOException, it answers with the stored copy as a made-up 200 response instead. Other
 * methods pass straight through.
 */
package com.pelredex.base.net.file

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Keeps a copy of every successful GET download in FileCache and answers from that copy when the
 * network call fails.
 */
class FileInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method != "GET") return chain.proceed(request)
        val url = request.url.toString()
        val cache = FileCache.instance()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            // With no stored copy, the original exception is rethrown. The stored file has no
            // content type, so octet-stream is used.
            val cached = cache.get(url) ?: throw e
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(java.io.File(cached.path).readBytes().toResponseBody(OCTET_STREAM))
                .build()
        }
        // Error responses are neither stored nor changed.
        if (!response.isSuccessful) return response
        val body = response.body ?: return response
        val contentType = body.contentType()
        // bytes() reads the whole body into memory and consumes it, so it is replaced by a new
        // body from the same bytes with the original content type. The result of put is ignored.
        val bytes = body.bytes()
        cache.put(url, bytes)
        return response.newBuilder().body(bytes.toResponseBody(contentType)).build()
    }

    private companion object {
        val OCTET_STREAM = "application/octet-stream".toMediaTypeOrNull()
    }
}
