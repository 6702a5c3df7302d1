/*
 * Carries file metadata under snake_case JSON keys.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is non-null, so the generated adapter rejects JSON missing any of them.
 */
@JsonClass(generateAdapter = true)
data class Blob(
    @Json(name = "byte_size")
    val byteSize: Long,
    @Json(name = "checksum")
    val checksum: String,
    @Json(name = "content_type")
    val contentType: String,
    @Json(name = "filename")
    val filename: String
)
