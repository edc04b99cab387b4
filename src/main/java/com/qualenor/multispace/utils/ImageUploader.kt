/*
 * Uploads a local image in two steps on the IO dispatcher. It first asks ApiService for a signed
 * upload target for a generated key, then PUTs the file bytes to that target's sign_url with
 * OkHttp. It returns the target's url only when the PUT succeeds, and null when the file is
 * missing, the sign response has no data or the PUT fails.
 */
package com.qualenor.multispace.utils

import com.pelredex.base.utils.DeviceIdManager
import com.qualenor.multispace.bean.UploadHeadImg
import api.ApiService
import network.AppUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

object ImageUploader {
    suspend fun upload(imagePath: String, tag: String): String? = withContext(Dispatchers.IO) {
        val localFile = File(imagePath)
        if (!localFile.exists()) {
            return@withContext null
        }
        // The key joins the device id, the current milliseconds, "android" and the tag, so tag
        // "head" gives "<deviceId>_<ms>_android_head.png".
        val key = "${DeviceIdManager.getDeviceId()}_${System.currentTimeMillis()}_android_${tag}.png"
        val signResp = AppUrls.create(ApiService::class.java).uploadHeadImg(UploadHeadImg(key))?.data
        if (signResp != null) {
            val mediaType = "image/*".toMediaTypeOrNull()
            val fileBody: RequestBody = localFile.asRequestBody(mediaType)
            val request = Request.Builder()
                .url(signResp.sign_url)
                .put(fileBody)
                .build()
            // The use block closes the response whatever the outcome, and only a 2xx status
            // returns the signed url.
            return@withContext OkHttpClient().newCall(request).execute().use { response ->
                if (response.isSuccessful) signResp.url else null
            }
        }
        return@withContext null
    }
}
