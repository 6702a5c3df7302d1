/*
 * Holds the single id string read from the JSON id key.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoResponse(
  @Json(name = "id")
  val id: String,
)
