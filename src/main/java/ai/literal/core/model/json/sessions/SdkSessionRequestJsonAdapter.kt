/*
 * Converts between an SdkSessionRequest and a JSON object with "app", "device" and "session" keys,
 * handing each value to the Moshi adapter for its type. The adapters are built once in the
 * constructor and reused for every call. Reading walks the object's names once and skips unknown
 * keys. After the object closes, all three keys must have been seen. Writing always emits the
 * three keys in the same fixed order.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * {
 *   "app": [app-json-instance],
 *   "device": [device-json-instance],
 *   "session": [session-json-instance]
 * }
 * ```
 */
internal class SdkSessionRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SdkSessionRequest>() {

  /**
   * selectName returns the position of the matched name in this list (0 for "app", 1 for "device",
   * 2 for "session"), so this order must match the branches in fromJson.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("app", "device", "session")

  private val appAdapter: JsonAdapter<AppJson> =
    moshi.adapter(AppJson::class.java, emptySet(), "app")

  private val deviceAdapter: JsonAdapter<DeviceJson> =
    moshi.adapter(DeviceJson::class.java, emptySet(), "device")

  private val sessionAdapter: JsonAdapter<SessionJson> =
    moshi.adapter(SessionJson::class.java, emptySet(), "session")

  override fun fromJson(
    reader: JsonReader,
  ): SdkSessionRequest {
    // These stay null until their key is read; if a key appears twice in the input, the later
    // value overwrites the earlier one.
    var appJson: AppJson? = null
    var deviceJson: DeviceJson? = null
    var sessionJson: SessionJson? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key such as "extra" is consumed, name and value, so the loop resumes at the
          // next name.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for "app" throws here, which is a different error from the key
          // being absent.
          appJson = appAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "app",
            "app",
            reader
          )
        }
        1 -> {
          deviceJson = deviceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "device",
            "device",
            reader
          )
        }
        2 -> {
          sessionJson = sessionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "session",
            "session",
            reader
          )
        }
      }
    }
    reader.endObject()
    // A key that never appeared is still null here, so missingProperty throws and names it.
    return SdkSessionRequest(
      app = appJson ?: throw Util.missingProperty(
        "app",
        "app",
        reader
      ),
      device = deviceJson ?: throw Util.missingProperty(
        "device",
        "device",
        reader
      ),
      session = sessionJson ?: throw Util.missingProperty(
        "session",
        "session",
        reader
      )
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value_: SdkSessionRequest?
  ) {
    if (value_ == null) {
      // This adapter never writes JSON null; a nullable value needs the nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app")
    appAdapter.toJson(writer, value_.app)
    writer.name("device")
    deviceAdapter.toJson(writer, value_.device)
    writer.name("session")
    sessionAdapter.toJson(writer, value_.session)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SdkSessionRequest)"
}
