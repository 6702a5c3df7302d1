/*
 * Reads and writes SessionJson as a one-key object such as {"started_at": "..."}, handing the
 * value to Moshi's String adapter. Unknown keys are skipped. A null value or an absent key throws,
 * and writing always emits the single key.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SessionJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SessionJson>() {

  private val options: JsonReader.Options = JsonReader.Options.of("started_at")

  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "started_at")

  override fun fromJson(reader: JsonReader): SessionJson {
    var startedAt: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is "started_at", the only option; -1 stands for any other name.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null throws unexpectedNull here, and a repeated key keeps the last string read.
        0 -> startedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "started_at",
          "started_at",
          reader
        )
      }
    }
    reader.endObject()
    // This runs after endObject; if "started_at" never appeared, missingProperty throws and names
    // it.
    return SessionJson(
      started_at = startedAt ?: throw Util.missingProperty(
        "started_at",
        "started_at",
        reader
      )
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value_: SessionJson?
  ) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("started_at")
    stringAdapter.toJson(writer, value_.started_at)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SessionJson)"
}
