/*
 * Holds one session's five string identifiers and its start time, each mapped to a snake_case JSON
 * key and none nullable.
 */
package ai.literal.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Session(
    @Json(name = "session_id")
    val sessionId: String,
    @Json(name = "map_id")
    val mapId: String,
    @Json(name = "app_id")
    val appId: String,
    @Json(name = "device_id")
    val deviceId: String,
    @Json(name = "team_id")
    val teamId: String,
    @Json(name = "started_at")
    val startedAt: String
)
