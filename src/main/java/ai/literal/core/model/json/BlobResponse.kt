/*
 * Parses a blob reply that adds an id, a storage key and direct-upload details to the Blob fields,
 * with nested classes mirroring the nested JSON objects.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlobResponse(
    @Json(name = "id")
    val id: String,
    @Json(name = "byte_size")
    val byteSize: Long,
    @Json(name = "key")
    val key: String,
    @Json(name = "checksum")
    val checksum: String,
    @Json(name = "content_type")
    val contentType: String,
    @Json(name = "direct_upload")
    val directUpload: DirectUpload,
    @Json(name = "filename")
    val fileName: String
) {
    /**
     * Pairs the direct-upload URL with its header values.
     */
    @JsonClass(generateAdapter = true)
    data class DirectUpload(
        @Json(name = "url")
        val url: String,
        @Json(name = "headers")
        val headers: Headers
    ) {
        /**
         * Both headers are nullable, so either may be absent or null in the JSON.
         */
        @JsonClass(generateAdapter = true)
        data class Headers(
            @Json(name = "Content-MD5")
            val contentMd5: String?,
            @Json(name = "Content-Type")
            val contentType: String?
        )
    }
}
