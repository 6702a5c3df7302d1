/*
 * Wraps another request body and gzip-compresses its bytes as they are written, keeping the
 * wrapped body's content type.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

/**
 * A very basic Gzip implementation for an OkHttp [RequestBody]
 */
internal class GzipRequestBody(private val delegate: RequestBody) : RequestBody() {
    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    override fun contentLength(): Long {
        // The compressed size is unknown until writing, so -1 tells OkHttp the length is unknown.
        return -1L
    }

    override fun writeTo(sink: BufferedSink) {
        // Closing the gzip sink writes the gzip trailer.
        GzipSink(sink)
            .buffer()
            .apply { delegate.writeTo(this) }
            .close()
    }
}
