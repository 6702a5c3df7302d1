/*
 * Reads and writes InsightRequest as a JSON object with app_id and session_insight, handing the
 * nested object to the adapter Moshi supplies for InnerInsightJson. fromJson collects both values,
 * skips unknown keys and throws when either value is null or absent. toJson writes the two keys in
 * the same order.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InsightRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InsightRequest>() {
  /**
   * Position in this list is the selectName result matched by the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app_id",
      "session_insight")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appId")

  /**
   * Obtained from the same Moshi instance, so nested parsing follows whatever adapter it returns
   * for InnerInsightJson.
   */
  private val innerInsightJsonAdapter: JsonAdapter<InnerInsightJson> =
      moshi.adapter(InnerInsightJson::class.java, emptySet(), "innerInsightJson")

  override fun toString(): String = "GeneratedJsonAdapter(InsightRequest)"

  override fun fromJson(reader: JsonReader): InsightRequest {
    var appId: String? = null
    var innerInsightJson: InnerInsightJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "app_id",
            reader)

        1 -> innerInsightJson = innerInsightJsonAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("innerInsightJson", "session_insight", reader)
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // Both fields are required, so a missing key throws here only after the whole object has been
    // consumed.
    return InsightRequest(
        appId = appId ?: throw Util.missingProperty("appId", "app_id", reader),
        innerInsightJson = innerInsightJson ?: throw Util.missingProperty("innerInsightJson",
            "session_insight", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: InsightRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app_id")
    stringAdapter.toJson(writer, value.appId)
    writer.name("session_insight")
    innerInsightJsonAdapter.toJson(writer, value.innerInsightJson)
    writer.endObject()
  }
}
