/*
 * Holds session fields bound to snake_case JSON keys; every field may be null except startedAt,
 * which must be a non-null string.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SdkSessionResponse(

    @param:Json(name = "session_id")
    val sessionId: String?,

    @param:Json(name = "map_id")
    val mapId: String?,

    @param:Json(name = "app_id")
    val appId: String?,

    @param:Json(name = "device_id")
    val deviceId: String?,

    @param:Json(name = "team_id")
    val teamId: String?,

    @param:Json(name = "started_at")
    val startedAt: String
)
