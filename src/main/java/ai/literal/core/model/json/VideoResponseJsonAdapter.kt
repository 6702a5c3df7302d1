/*
 * Reads and writes a VideoResponse as a JSON object with one required string key, id. fromJson
 * skips every other key along with its value, keeps the last id it sees, and throws if id is null
 * or absent. toJson rejects a null response and writes only the id.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VideoResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VideoResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("VideoResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): VideoResponse {
    var id: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Only id maps to index 0, and every other name gives -1. For example, {"id":"a","x":1}
      // reads as VideoResponse("a").
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VideoResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VideoResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.endObject()
  }

}
