/*
 * Reads and writes ScreenRequest as a JSON object holding a single screen key, and hands the
 * nested value to the ScreenJson adapter obtained from the same Moshi instance. Unknown keys are
 * skipped, and parsing fails if screen is null or absent.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScreenRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScreenRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("screen")

  /**
   * Looked up once at construction, so whatever adapter this Moshi instance supplies for
   * ScreenJson is the one used for the nested object.
   */
  private val screenJsonAdapter: JsonAdapter<ScreenRequest.ScreenJson> =
      moshi.adapter(ScreenRequest.ScreenJson::class.java, emptySet(), "screen")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ScreenRequest").append(')') }

  override fun fromJson(reader: JsonReader): ScreenRequest {
    var screen: ScreenRequest.ScreenJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> screen = screenJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("screen",
            "screen", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ScreenRequest(
        screen = screen ?: throw Util.missingProperty("screen", "screen", reader)
    )
  }

  /**
   * A null request is rejected outright, so callers that need null must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ScreenRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("screen")
    screenJsonAdapter.toJson(writer, value.screen)
    writer.endObject()
  }
}
