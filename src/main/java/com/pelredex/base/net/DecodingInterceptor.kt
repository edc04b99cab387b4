/*
 * Logs each request, then reads the whole response body and, when its JSON "data" field is a
 * string that the net config can decode into JSON, puts the decoded object or array in its place.
 * On any parse or decode failure the original text is returned instead. Reading the body consumes
 * it, so every path must attach a fresh body through rebuildResponse.
 */
package com.pelredex.base.net

import com.pelredex.base.utils.logVerbose
import appcontext.AppContextHolder
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONArray
import org.json.JSONObject

class DecodingInterceptor : Interceptor {

    /**
     * Wraps the text in a new body with the old content type; null content leaves the body null.
     */
    private fun rebuildResponse(content: String?, response: Response): Response {
        logVerbose(
            tag = "LoggingI",
            msg = "requestUrl: ${response.request.url} responseCode:${response.code} content: ${content} contentType:${response.body?.contentType()}",
        )
        return response.newBuilder().body(content?.toResponseBody(response.body?.contentType())).build()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // 拦截请求
        val request = chain.request()

        logVerbose(
            tag = "LoggingI",
            msg = "requestUrl: ${request.url} requestHeader: ${request.headers}",
        )

        // 处理响应
        val response = chain.proceed(request)

        // 解决data解加密问题
        val content = response.body?.string()

        if (content === null) {
            return rebuildResponse(content, response)
        }

        return try {
            val json = JSONObject(content)
            // A missing "data" key makes getString throw, which the outer catch turns into the
            // original body.
            val data = json.getString("data") ?: return rebuildResponse(content, response)

            // A JSON null value reads back from getString as the text "null" and passes through
            // untouched.
            if (data == "null") {
                return rebuildResponse(content, response)
            }

            val decodeStr = AppContextHolder.Instance.netConfig().decode(data) ?: return rebuildResponse(content, response)

            // Tries an object first, then an array; a decoded "null" goes to put with null, which
            // removes the key.
            try {
                json.put("data", JSONObject(decodeStr))
            } catch (e: java.lang.Exception) {
                try {
                    json.put("data", JSONArray(decodeStr))
                } catch (e: java.lang.Exception) {
                    when (decodeStr) {
                        "null" -> json.put("data", null)
                        else -> return rebuildResponse(content, response)
                    }
                }
            }
            rebuildResponse(json.toString(), response)
        } catch (e: Exception) {
            rebuildResponse(content, response)
        }
    }
}
