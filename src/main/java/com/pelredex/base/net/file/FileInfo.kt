package com.pelredex.base.net.file

import androidx.annotation.Keep

/**
 * A file kept by FileCache: where it came from, where it is stored, and its size in bytes.
 */
@Keep
data class FileInfo(
    val url: String,
    val path: String,
    val size: Long,
)
