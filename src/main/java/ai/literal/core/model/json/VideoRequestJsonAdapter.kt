/*
 * Converts between a VideoRequest and a JSON object with eight snake_case keys, each holding a
 * required string. Reading walks the object once, matches each key to an index in a fixed options
 * table, and keeps each value in a local nullable slot. Only after the object closes does it build
 * the VideoRequest, failing if any key was absent. Writing emits the same eight keys in a fixed
 * order, and one shared string adapter handles every value in both directions.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VideoRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VideoRequest>() {
  /**
   * The position of each key in this list is the index that selectName returns in fromJson, so
   * index 0 is blob_id and index 7 is session_id. Reordering this list without changing the when
   * branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("blob_id", "blob_name",
      "app_id", "device_id", "map_id", "captured_at", "ended_at", "session_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "blobId")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("VideoRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): VideoRequest {
    var blobId: String? = null
    var blobName: String? = null
    var appId: String? = null
    var deviceId: String? = null
    var mapId: String? = null
    var capturedAt: String? = null
    var endedAt: String? = null
    var sessionId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null throws here at once. A key that is missing is
        // only caught after the object ends. If a key appears twice, the later value overwrites
        // the earlier one.
        0 -> blobId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("blobId", "blob_id", reader)
        1 -> blobName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("blobName", "blob_name", reader)
        2 -> appId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("appId", "app_id", reader)
        3 -> deviceId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("deviceId", "device_id", reader)
        4 -> mapId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("mapId", "map_id", reader)
        5 -> capturedAt = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("capturedAt", "captured_at", reader)
        6 -> endedAt = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("endedAt", "ended_at", reader)
        7 -> sessionId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sessionId", "session_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next key, so unknown
          // keys such as "extra":{...} are ignored whatever their shape.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each absent key throws with both its property name and its JSON name. For example, an object
    // that lacks ended_at fails here even though the other seven keys were read.
    return VideoRequest(
        blobId = blobId ?: throw Util.missingProperty("blobId", "blob_id", reader),
        blobName = blobName ?: throw Util.missingProperty("blobName", "blob_name", reader),
        appId = appId ?: throw Util.missingProperty("appId", "app_id", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
        mapId = mapId ?: throw Util.missingProperty("mapId", "map_id", reader),
        capturedAt = capturedAt ?: throw Util.missingProperty("capturedAt", "captured_at", reader),
        endedAt = endedAt ?: throw Util.missingProperty("endedAt", "ended_at", reader),
        sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VideoRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("blob_id")
    stringAdapter.toJson(writer, value.blobId)
    writer.name("blob_name")
    stringAdapter.toJson(writer, value.blobName)
    writer.name("app_id")
    stringAdapter.toJson(writer, value.appId)
    writer.name("device_id")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("map_id")
    stringAdapter.toJson(writer, value.mapId)
    writer.name("captured_at")
    stringAdapter.toJson(writer, value.capturedAt)
    writer.name("ended_at")
    stringAdapter.toJson(writer, value.endedAt)
    writer.name("session_id")
    stringAdapter.toJson(writer, value.sessionId)
    writer.endObject()
  }

}
