/*
 * Holds one analytics event (a name plus a property map) and serializes it through the generated
 * adapter on the IO dispatcher. Name and description come from a JobRecord created with kind
 * "analytics".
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
class AnalyticsInsightInfo(
    @Json(name = "name") @get:JvmName("eventName") val name: String,
    @Json(name = "properties") val properties: Map<String, Any>
) : JsonEncodable {

    val source = JobRecord(
        kind = "analytics"
    )

    override suspend fun toJson(moshi: Moshi): String =
        withContext(Dispatchers.IO) {
            AnalyticsInsightInfoJsonAdapter(moshi).toJson(this@AnalyticsInsightInfo)
        }

    override fun getName(): String = source.kind

    override fun getDescription(): String = source.startedAt
}
