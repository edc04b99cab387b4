package com.pelredex.base.utils

import com.elvishew.xlog.flattener.Flattener2

/** Writes each log line as LogUploadManager builds it: time|level|tag|message. */
class LogLineFormatter : Flattener2 {
    override fun flatten(timeMillis: Long, logLevel: Int, tag: String, message: String): CharSequence =
        LogUploadManager.createLogKey(timeMillis, logLevel, tag, message)
}
