/*
 * Describes a UI event by its action, element type, description, screen coordinates and start
 * time, with Moshi mapping each property to its JSON key. As a JsonEncodable, it takes its name
 * from a JobRecord built from "ui_click" and startedAt, and returns startedAt as its description.
 * It serializes itself with the generated adapter on Dispatchers.IO.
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
data class UiEventInsightInfo(
    @Json(name = "action") val action: String,
    @Json(name = "element_type") val elementType: String,
    @Json(name = "description") @get:JvmName("elementDescription") val description: String,
    @Json(name = "x") val x: Int,
    @Json(name = "y") val y: Int,
    @Json(name = "started_at") val startedAt: String,
) : JsonEncodable {
    private val record = JobRecord("ui_click", startedAt)

    override fun getName(): String = record.kind
    override fun getDescription(): String = startedAt

    override suspend fun toJson(moshi: Moshi): String = withContext(Dispatchers.IO){
        UiEventInsightInfoJsonAdapter(moshi).toJson(this@UiEventInsightInfo)
    }
}
