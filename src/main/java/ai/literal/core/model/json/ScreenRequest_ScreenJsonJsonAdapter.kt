/*
 * Reads and writes the nested screen object of a ScreenRequest, mapping its five snake_case keys
 * onto camelCase properties. All five values are strings, so one shared string adapter handles
 * every field. Parsing accepts keys in any order and ignores ones it does not know. The object is
 * built only after the closing brace, and by then every field must have been seen.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScreenRequest_ScreenJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScreenRequest.ScreenJson>() {
  /**
   * The position of each name is the index matched in fromJson, so name is 0 and captured_at is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "blob_id", "app_id",
      "session_id", "captured_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ScreenRequest.ScreenJson").append(')') }

  override fun fromJson(reader: JsonReader): ScreenRequest.ScreenJson {
    var name: String? = null
    var blobId: String? = null
    var appId: String? = null
    var sessionId: String? = null
    var capturedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Each branch tells an explicit null, which throws unexpectedNull at once, apart from a
        // key left out entirely, which throws missingProperty after the object ends.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> blobId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blobId",
            "blob_id", reader)
        2 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "app_id",
            reader)
        3 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
            "session_id", reader)
        4 -> capturedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("capturedAt",
            "captured_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object holding only name and blob_id reaches this point with appId still
    // null and throws missingProperty naming app_id.
    return ScreenRequest.ScreenJson(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        blobId = blobId ?: throw Util.missingProperty("blobId", "blob_id", reader),
        appId = appId ?: throw Util.missingProperty("appId", "app_id", reader),
        sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
        capturedAt = capturedAt ?: throw Util.missingProperty("capturedAt", "captured_at", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ScreenRequest.ScreenJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in table order, which need not match the order they were read in.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("blob_id")
    stringAdapter.toJson(writer, value.blobId)
    writer.name("app_id")
    stringAdapter.toJson(writer, value.appId)
    writer.name("session_id")
    stringAdapter.toJson(writer, value.sessionId)
    writer.name("captured_at")
    stringAdapter.toJson(writer, value.capturedAt)
    writer.endObject()
  }
}
