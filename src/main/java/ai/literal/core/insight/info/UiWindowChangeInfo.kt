/*
 * Holds a window change event whose action defaults to window_added, with JSON names set by
 * annotations, and exposes it as JsonEncodable: the name comes from a JobRecord, the description
 * is the start time, and JSON goes through UiWindowChangeInfoJsonAdapter.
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
public data class UiWindowChangeInfo(
  @Json(name = "action") public val action: String = "window_added",
  @Json(name = "window_type") public val windowType: String,
  @Json(name = "started_at") public val startedAt: String,
) : JsonEncodable {
  private val event = JobRecord("ui_change", startedAt)
  override fun getName(): String = event.kind

  override fun getDescription(): String = startedAt

  /**
   * Serializes on the IO dispatcher, building a fresh adapter on each call.
   */
  override suspend fun toJson(moshi: Moshi): String = withContext(Dispatchers.IO) {
    UiWindowChangeInfoJsonAdapter(moshi).toJson(this@UiWindowChangeInfo)
  }
}
