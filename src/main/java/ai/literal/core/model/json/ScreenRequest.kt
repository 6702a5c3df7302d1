/*
 * Describes the request body that wraps one screen record under the key screen, with snake_case
 * wire names for the blob, app, session and capture time fields.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScreenRequest(
    @Json(name = "screen") val screen: ScreenJson
) {

    @JsonClass(generateAdapter = true)
    data class ScreenJson(
        @Json(name = "name") val name: String,
        @Json(name = "blob_id") val blobId: String,
        @Json(name = "app_id") val appId: String,
        @Json(name = "session_id") val sessionId: String,
        @Json(name = "captured_at") val capturedAt: String
    )
}
