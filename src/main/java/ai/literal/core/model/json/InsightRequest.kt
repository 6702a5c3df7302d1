/*
 * Request body pairing an app id with one InnerInsightJson, under the keys app_id and
 * session_insight.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InsightRequest(
  @Json(name = "app_id")
  val appId: String,
  @Json(name = "session_insight")
  val innerInsightJson: InnerInsightJson,
)
