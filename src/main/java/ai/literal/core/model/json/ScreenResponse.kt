/*
 * Holds the single id string returned in a screen response.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScreenResponse(
    @Json(name = "id") val id: String
)
