/*
 * Records one HTTP exchange. The caller sets the lateinit request fields, captureResponse fills in
 * the response code, headers and an optional text body, and toJson derives the URL and header JSON
 * strings just before serializing. Fields marked @Transient stay out of the JSON. toJson needs
 * requestHeaders, httpUrl and requestMethod set first, or lateinit access throws.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.GzipSource
import unnamed.JobRecord
import unnamed.JsonEncodable
import java.io.EOFException
import java.nio.charset.StandardCharsets
import java.util.UUID

@JsonClass(generateAdapter = true)
class NetworkInsightInfo(
    @Transient val logBody: Boolean = true,
    @Transient val headersToRedact: Set<String> = emptySet(),
    @Transient val startedAtMillis: Long = System.currentTimeMillis(),
    uuid: String = UUID.randomUUID().toString()
) : JsonEncodable {

    @Transient
    lateinit var requestHeaders: Headers

    @Transient
    lateinit var httpUrl: HttpUrl

    @Transient
    var responseHeaders: Headers? = null

    @Json(name = "request_method")
    lateinit var requestMethod: String

    @Json(name = "request_duration_ms")
    var requestDurationMs: Long = 0

    @Json(name = "request_url")
    lateinit var requestUrl: String

    /**
     * The header map is stored as a JSON string, so it appears in the output as an escaped string
     * value, not a nested object.
     */
    @Json(name = "request_headers")
    lateinit var requestHeadersJson: String

    @Json(name = "response_headers")
    var responseHeadersJson: String? = null

    @Json(name = "response_code")
    var responseCode: Int? = null

    @Json(name = "response_body_gzip_size")
    var responseBodyGzipSizeInBytes: Long? = null

    @Json(name = "response_body_size")
    var responseBodySizeInBytes: Long? = null

    @Json(name = "response_body")
    var responseBody: String? = null

    val source = JobRecord(
        kind = "network"
    )

    override suspend fun toJson(moshi: Moshi): String {
        return withContext(Dispatchers.IO) {
            // This matches Headers.toMultimap(), which maps each name to its list of values.
            // OkHttp lowercases the names, so entries in headersToRedact only match when written
            // in lowercase.
            val type =
                Types.newParameterizedType(Map::class.java, String::class.java, List::class.java)

            val cleanedRequestHeaders = requestHeaders.toMultimap().filterKeys {
                it !in headersToRedact
            }

            val cleanedResponseHeaders = responseHeaders?.toMultimap()?.filterKeys {
                it !in headersToRedact
            }

            // The URL string is computed here rather than when the request is captured, so it
            // reflects httpUrl at serialization time.
            requestUrl = httpUrl.toUrl().toExternalForm()
            requestHeadersJson = moshi.adapter<Map<String, List<String>?>>(type)
                .toJson(cleanedRequestHeaders)
            responseHeadersJson =
                cleanedResponseHeaders?.let { moshi.adapter<Map<String, List<String>?>>(type).toJson(it) }

            return@withContext NetworkInsightInfoJsonAdapter(moshi).toJson(this@NetworkInsightInfo)
        }
    }

    /**
     * Results are written into the networkInsightInfo argument, while the logBody check reads this
     * instance's flag. A null response leaves everything unchanged. A non-null response must carry
     * a body, or the !! throws.
     */
    fun captureResponse(
        response: Response?,
        networkInsightInfo: NetworkInsightInfo,
        e: Exception?
    ) = if (response != null) {
        val responseBody = response.body!!
        val responseHeaders = response.headers
        val contentLength = responseBody.contentLength()

        networkInsightInfo.responseCode = response.code
        networkInsightInfo.responseHeaders = responseHeaders

        val contentEncoding = response.headers["Content-Encoding"]

        // No body is kept when logging is off, when the response has no body by protocol (for
        // example HEAD or 204), or when the encoding is anything other than identity or gzip, such
        // as "br".
        if (!logBody || !response.promisesBody() || (contentEncoding != null && !contentEncoding.equals(
                "identity",
                ignoreCase = true
            ) && !contentEncoding.equals("gzip", ignoreCase = true))
        ) {
            networkInsightInfo.responseBody = null
        } else {
            val source = responseBody.source()
            // This buffers the whole body without consuming it, so whoever reads the response
            // afterwards still gets every byte.
            source.request(Long.MAX_VALUE)
            var buffer = source.buffer
            var gzippedLength: Long? = null

            val isGzipped = "gzip".equals(responseHeaders["Content-Encoding"], ignoreCase = true)
            if (isGzipped) {
                // The compressed size is taken first. Decompressing a clone keeps the original
                // buffer intact for downstream readers, and buffer then points at the decoded
                // bytes.
                gzippedLength = buffer.size
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer().apply { writeAll(gzippedResponseBody) }
                }
            }

            var charset = StandardCharsets.UTF_8
            val contentType = responseBody.contentType()
            contentType?.charset(charset)?.let { charset = it }

            // The body counts as text unless one of its first code points is a non-whitespace control character.
            val canUseAsString = try {
                val prefix = Buffer()
                // At most 64 bytes and 16 code points are checked. An empty body is exhausted at
                // once and counts as text, and an EOFException while reading marks it as non-text.
                val byteCount = buffer.size.coerceAtMost(64)
                buffer.copyTo(prefix, 0, byteCount)
                var isTxt = true
                for (i in 0 until 16) {
                    if (prefix.exhausted()) {
                        isTxt = true
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        isTxt = false
                        break
                    }
                }
                isTxt
            } catch (ignored: EOFException) {
                false
            }

            if (!canUseAsString) {
                networkInsightInfo.responseBody = null
            } else if (contentLength != 0L) {
                networkInsightInfo.responseBody = buffer.clone().readString(charset)
            }

            networkInsightInfo.responseBodyGzipSizeInBytes = gzippedLength
            // For a gzip body of 1000 compressed bytes that decodes to 4000, the gzip size is 1000
            // and this size is 4000. For other bodies the gzip size stays null.
            networkInsightInfo.responseBodySizeInBytes = buffer.size
        }
    } else {
    }

    /**
     * Both getters read the JobRecord created with kind "network".
     */
    override fun getName(): String = source.kind

    override fun getDescription(): String = source.startedAt
}
