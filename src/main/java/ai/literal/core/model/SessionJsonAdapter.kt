/*
 * Converts Session to and from a JSON object with six required string keys, using one shared
 * String adapter for every field. fromJson reads the keys in any order into local nullable
 * variables and skips unknown keys. Once the object closes, it throws if any key was missing.
 * toJson writes all six keys in a fixed order.
 */
package ai.literal.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "UNUSED_PARAMETER",
    "DEPRECATION",
    "USELESS_CAST",
    "PlatformExtensionReceiverOfInline"
)
class SessionJsonAdapter(moshi: Moshi) : JsonAdapter<Session>() {
  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Session")
      append(')')
      }

  /**
   * Each position in this list is the index that selectName returns, matched by the branches 0 to
   * 5 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("session_id", "map_id", "app_id",
      "device_id", "team_id", "started_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sessionId")

  override fun fromJson(reader: JsonReader): Session {
    var sessionId: String? = null
    var mapId: String? = null
    var appId: String? = null
    var deviceId: String? = null
    var teamId: String? = null
    var startedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with JSON null throws unexpectedNull at once, whereas a key never seen is
        // reported later as missing; a repeated key keeps its last value.
        0 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
            "session_id", reader)
        1 -> mapId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapId", "map_id",
            reader)
        2 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "app_id",
            reader)
        3 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "device_id", reader)
        4 -> teamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teamId",
            "team_id", reader)
        5 -> startedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startedAt",
            "started_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped whole, so nested objects or arrays under an unknown key are
          // consumed too.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in parameter order, so with both map_id and team_id absent the error names
    // map_id.
    return Session(
        sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
        mapId = mapId ?: throw Util.missingProperty("mapId", "map_id", reader),
        appId = appId ?: throw Util.missingProperty("appId", "app_id", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
        teamId = teamId ?: throw Util.missingProperty("teamId", "team_id", reader),
        startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Session?) {
    // No null output is written; callers that need null must wrap this adapter with nullSafe, as
    // the message says.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session_id")
    stringAdapter.toJson(writer, value.sessionId)
    writer.name("map_id")
    stringAdapter.toJson(writer, value.mapId)
    writer.name("app_id")
    stringAdapter.toJson(writer, value.appId)
    writer.name("device_id")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("team_id")
    stringAdapter.toJson(writer, value.teamId)
    writer.name("started_at")
    stringAdapter.toJson(writer, value.startedAt)
    writer.endObject()
  }
}
