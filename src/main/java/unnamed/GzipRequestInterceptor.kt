package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Compresses request bodies with GZip and marks them with a `Content-Encoding` header,
 * unless the request already has one.
 */
internal class GzipRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        // Requests with no body or an existing Content-Encoding pass through unchanged, so a body
        // is never compressed twice.
        if (body != null && request.header("Content-Encoding") == null) {
            return chain.proceed(
                request.newBuilder()
                    .addHeader("Content-Encoding", "gzip")
                    .method(request.method, GzipRequestBody(body))
                    .build()
            )
        }

        return chain.proceed(request)
    }

    companion object {
        /**
         * Holds no state, so one instance serves every client.
         */
        val instance = GzipRequestInterceptor()
    }
}
