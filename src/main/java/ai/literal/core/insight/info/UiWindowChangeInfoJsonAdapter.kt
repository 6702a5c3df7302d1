/*
 * Converts UiWindowChangeInfo to and from a JSON object with the keys action, window_type and
 * started_at, reading and writing each one through a single shared String adapter. fromJson
 * collects the three values in any key order. It then builds the object through the plain
 * constructor, or, when action is absent, through a reflectively found constructor that takes a
 * bit mask and fills unset parameters from their defaults. That constructor is kept in
 * constructorRef after its first use.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "UNUSED_PARAMETER",
    "DEPRECATION",
    "USELESS_CAST",
    "PlatformExtensionReceiverOfInline"
)
class UiWindowChangeInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UiWindowChangeInfo>() {
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("UiWindowChangeInfo")
      append(')')
      }

  /**
   * The index that selectName returns follows this order, so the branches 0, 1 and 2 in fromJson
   * must stay aligned with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "window_type",
      "started_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  /**
   * Looked up on the first read that lacks action, then reused; two threads racing here may both
   * perform the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UiWindowChangeInfo>? = null

  override fun fromJson(reader: JsonReader): UiWindowChangeInfo {
    var action: String? = null
    var windowType: String? = null
    var startedAt: String? = null
    // A set bit means the parameter takes its default, and only bit 0, for action, is ever
    // cleared. Example: with no action key the mask stays -1, which differs from 0xfffffffe, so
    // the reflective path runs.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null throws here rather than counting as absent, and if a key
            // repeats, the last value wins.
            action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
                "action", reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> windowType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windowType",
            "window_type", reader)
        2 -> startedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startedAt",
            "started_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UiWindowChangeInfo(
        action = action ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
        windowType = windowType ?: throw Util.missingProperty("windowType", "window_type", reader),
        startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (includes not-provided primitives)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UiWindowChangeInfo> = this.constructorRef ?:
          UiWindowChangeInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          action,
          windowType ?: throw Util.missingProperty("windowType", "window_type", reader),
          startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader),
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: UiWindowChangeInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("window_type")
    stringAdapter.toJson(writer, value.windowType)
    writer.name("started_at")
    stringAdapter.toJson(writer, value.startedAt)
    writer.endObject()
  }
}
