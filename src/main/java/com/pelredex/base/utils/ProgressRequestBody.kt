/*
 * Wraps an OkHttp request body so that, while writeTo streams it, each chunk passes through
 * ProgressSink, which reports the running byte count and the wrapped body's length to the
 * listener.
 */
package com.pelredex.base.utils

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import okio.Sink

class ProgressRequestBody(val requestBody: RequestBody, private val listener: ((Long, Long) -> Unit)) :
    RequestBody() {
    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        val countingSink = ProgressSink(
                sink,
                requestBody.contentLength(),
                listener
            ).buffer()
        requestBody.writeTo(countingSink)
        // Flushing pushes the buffered tail into the sink, so the last progress call fires before
        // writeTo returns.
        countingSink.flush()
    }

    inner class ProgressSink(
        sink: Sink,
        private val contentLength: Long,
        private val listener: (Long, Long) -> Unit
    ) : ForwardingSink(sink) {
        private var bytesWritten: Long = 0
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            // The total is whatever contentLength returned, which OkHttp allows to be -1 when
            // unknown.
            listener(bytesWritten,contentLength)
        }

    }
}
