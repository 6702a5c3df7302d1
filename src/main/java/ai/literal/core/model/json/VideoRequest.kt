/*
 * Carries eight non-null string fields naming a blob, its app, device, map and session, plus
 * capture and end times, each bound to a snake_case JSON key.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoRequest(

    @Json(name = "blob_id")
    val blobId: String,

    @Json(name = "blob_name")
    val blobName: String,

    @Json(name = "app_id")
    val appId: String,

    @Json(name = "device_id")
    val deviceId: String,

    @Json(name = "map_id")
    val mapId: String,

    @Json(name = "captured_at")
    val capturedAt: String,

    @Json(name = "ended_at")
    val endedAt: String,

    @Json(name = "session_id")
    val sessionId: String
)
