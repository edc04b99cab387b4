package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * Asks for a signed upload URL for the file name key; the answer is a SignResp.
 */
@Keep
data class UploadHeadImg(
    val key: String,
)
