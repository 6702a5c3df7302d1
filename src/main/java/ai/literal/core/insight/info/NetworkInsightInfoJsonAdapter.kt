/*
 * Converts NetworkInsightInfo to and from JSON with Moshi, mapping nine snake_case keys to its
 * properties. fromJson reads keys in any order through the options table and skips unknown ones.
 * Each value goes into a local; nullable properties also get a flag that records whether the key
 * appeared. It then builds a fresh instance and copies in only what was read, so absent keys keep
 * the instance's own values. toJson writes every property back under the same keys through the
 * same per-type adapters.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkInsightInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkInsightInfo>() {
    /**
     * Key order fixes the indices selectName returns: request_duration_ms is 0 and
     * response_headers is 8, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("request_duration_ms",
        "request_headers", "request_method", "request_url", "response_body",
        "response_body_gzip_size", "response_body_size", "response_code", "response_headers")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "requestDurationMs")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "requestHeadersJson")

    /**
     * Shared by response_body and response_headers, the two nullable string properties.
     */
    private val responseBodyAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "responseBody")

    /**
     * Shared by response_body_gzip_size and response_body_size.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "responseBodyGzipSizeInBytes")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "responseCode")

    @Volatile
    private var constructorRef: Constructor<NetworkInsightInfo>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("NetworkInsightInfo").append(')')
        }

    override fun fromJson(reader: JsonReader): NetworkInsightInfo {
        // Required properties use null to mean "key absent"; nullable ones need a separate Set
        // flag because null is also a legal value for them.
        var requestDurationMs: Long? = null
        var requestHeadersJson: String? = null
        var requestMethod: String? = null
        var requestUrl: String? = null
        var responseBody: String? = null
        var responseBodySet = false
        var responseBodyGzipSizeInBytes: Long? = null
        var responseBodyGzipSizeInBytesSet = false
        var responseBodySizeInBytes: Long? = null
        var responseBodySizeInBytesSet = false
        var responseCode: Int? = null
        var responseCodeSet = false
        var responseHeadersJson: String? = null
        var responseHeadersJsonSet = false
        val mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped together with their values rather than
                    // rejected.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a required key throws a JsonDataException naming
                    // both the property and the key, while an absent key leaves the local null and
                    // the default in place.
                    requestDurationMs =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestDurationMs",
                            "request_duration_ms", reader)
                }

                1 -> {
                    requestHeadersJson =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestHeadersJson",
                            "request_headers", reader)
                }

                2 -> {
                    requestMethod =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestMethod",
                            "request_method", reader)
                }

                3 -> {
                    requestUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("requestUrl", "request_url", reader)
                }

                4 -> {
                    // The flag is set even when the value read is null, so an explicit null can
                    // overwrite the default later.
                    responseBody = responseBodyAdapter.fromJson(reader)
                    responseBodySet = true
                }

                5 -> {
                    responseBodyGzipSizeInBytes = nullableLongAdapter.fromJson(reader)
                    responseBodyGzipSizeInBytesSet = true
                }

                6 -> {
                    responseBodySizeInBytes = nullableLongAdapter.fromJson(reader)
                    responseBodySizeInBytesSet = true
                }

                7 -> {
                    responseCode = integerAdapter.fromJson(reader)
                    responseCodeSet = true
                }

                8 -> {
                    responseHeadersJson = responseBodyAdapter.fromJson(reader)
                    responseHeadersJsonSet = true
                }
            }
        }
        reader.endObject()
        val result: NetworkInsightInfo
        // mask0 is -1, which equals 0xffffffff.toInt(), so this test passes and the no-argument
        // constructor supplies every default.
        if (mask0 == 0xffffffff.toInt()) {
            result = NetworkInsightInfo()
        } else {
            val localConstructor: Constructor<NetworkInsightInfo> = this.constructorRef
                ?: NetworkInsightInfo::class.java.getDeclaredConstructor(Boolean::class.java, Set::class.java, Long::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            result = localConstructor.newInstance(false,
                null,
                0L,
                null,
                mask0,
                null
            )
        }
        // Properties absent from the JSON keep the values of the new instance
        result.requestDurationMs = requestDurationMs ?: result.requestDurationMs
        // For required strings, a non-null local replaces the default; null means the key never
        // appeared.
        result.requestHeadersJson = requestHeadersJson ?: result.requestHeadersJson
        result.requestMethod = requestMethod ?: result.requestMethod
        result.requestUrl = requestUrl ?: result.requestUrl
        // Example: {"response_body": null} sets responseBodySet, so responseBody becomes null;
        // with the key absent, the instance keeps its own value.
        result.responseBody = if (responseBodySet) responseBody else result.responseBody
        result.responseBodyGzipSizeInBytes =
            if (responseBodyGzipSizeInBytesSet) responseBodyGzipSizeInBytes else result.responseBodyGzipSizeInBytes
        result.responseBodySizeInBytes =
            if (responseBodySizeInBytesSet) responseBodySizeInBytes else result.responseBodySizeInBytes
        result.responseCode = if (responseCodeSet) responseCode else result.responseCode
        result.responseHeadersJson = if (responseHeadersJsonSet) responseHeadersJson else result.responseHeadersJson
        return result
    }

    override fun toJson(writer: JsonWriter, value: NetworkInsightInfo?) {
        // Only non-null values are accepted; callers that need null output must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine keys are written in a fixed order, regardless of which keys fromJson saw.
        writer.beginObject()
        writer.name("request_duration_ms")
        longAdapter.toJson(writer, value.requestDurationMs)
        writer.name("request_headers")
        stringAdapter.toJson(writer, value.requestHeadersJson)
        writer.name("request_method")
        stringAdapter.toJson(writer, value.requestMethod)
        writer.name("request_url")
        stringAdapter.toJson(writer, value.requestUrl)
        writer.name("response_body")
        responseBodyAdapter.toJson(writer, value.responseBody)
        writer.name("response_body_gzip_size")
        nullableLongAdapter.toJson(writer, value.responseBodyGzipSizeInBytes)
        writer.name("response_body_size")
        nullableLongAdapter.toJson(writer, value.responseBodySizeInBytes)
        writer.name("response_code")
        integerAdapter.toJson(writer, value.responseCode)
        writer.name("response_headers")
        responseBodyAdapter.toJson(writer, value.responseHeadersJson)
        writer.endObject()
    }
}
