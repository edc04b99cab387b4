package com.pelredex.base.net.bean

import androidx.annotation.Keep

/**
 * The envelope of every API answer. code 0 (or 200) is success; any other code is an error
 * with msg as its text. data arrives Base64-encoded and is decoded by DecodingInterceptor before
 * it is parsed here.
 */
@Keep
data class BaseBean<T>(
    val code: Int = 0,
    val data: T? = null,
    val msg: String? = null,
) {
    fun isSuccess(): Boolean = code == 0 || code == 200
}
