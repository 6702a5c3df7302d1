/*
 * Holds one scroll gesture, with its direction, start and end coordinates and start and end times,
 * as a JSON-encodable record. toJson serialises it with the generated adapter on the IO
 * dispatcher. getName reads the kind of a JobRecord built from startedAt, and getDescription
 * returns startedAt.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.JobRecord
import unnamed.JsonEncodable

@JsonClass(generateAdapter = true)
data class UiScrollInsightInfo(
  @Json(name = "action") val action: String = "scroll",
  @Json(name = "direction") val direction: String,
  @Json(name = "initialX") val initialX: Int,
  @Json(name = "initialY") val initialY: Int,
  @Json(name = "finalX") val finalX: Int,
  @Json(name = "finalY") val finalY: Int,
  @Json(name = "started_at") val startedAt: String,
  @Json(name = "ended_at") val endedAt: String,
) : JsonEncodable {

  /**
   * Built once when the instance is created, from startedAt as it was passed then.
   */
  val event = JobRecord("ui_scroll", startedAt)

  /**
   * A new adapter is created on every call, and the encoding runs off the caller's thread.
   */
  override suspend fun toJson(moshi: Moshi): String =
      withContext(Dispatchers.IO) { UiScrollInsightInfoJsonAdapter(moshi).toJson(this@UiScrollInsightInfo) }

  override fun getName(): String = event.kind

  override fun getDescription(): String = startedAt
}
