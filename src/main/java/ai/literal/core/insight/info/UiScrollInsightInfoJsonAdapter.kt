/*
 * Converts UiScrollInsightInfo to and from a JSON object with eight keys, two of them spelled
 * started_at and ended_at. fromJson reads each key into a nullable local, throws on an explicit
 * null and skips unknown keys. Only after the whole object is read does it check that every field
 * except action arrived. When action is absent, it builds the object through a reflective
 * constructor that takes a bit mask of defaulted fields, and caches that constructor in
 * constructorRef after the first lookup. toJson always writes all eight keys in a fixed order and
 * rejects a null value.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UiScrollInsightInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UiScrollInsightInfo>() {
  /**
   * Positions here are the indexes selectName returns, so they must stay in step with the numbered
   * branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "direction", "initialX",
      "initialY", "finalX", "finalY", "started_at", "ended_at")

  /**
   * One adapter serves every String field, and intAdapter below serves every Int field.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "initialX")

  /**
   * Volatile so a constructor found on one thread is seen by others; if two threads race, both
   * just look it up and store an equivalent one.
   */
  @Volatile
  private var constructorRef: Constructor<UiScrollInsightInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(UiScrollInsightInfo)"

  override fun fromJson(reader: JsonReader): UiScrollInsightInfo {
    var action: String? = null
    var direction: String? = null
    var initialX: Int? = null
    var initialY: Int? = null
    var finalX: Int? = null
    var finalY: Int? = null
    var startedAt: String? = null
    var endedAt: String? = null
    // Bit 0 cleared once "action" was read; otherwise the constructor default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns -1 for any name not in options.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is an error here, not a cue to use the default.
          action = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("action", "action", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> direction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("direction", "direction", reader)
        2 -> initialX = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("initialX", "initialX", reader)
        3 -> initialY = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("initialY", "initialY", reader)
        4 -> finalX = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("finalX", "finalX", reader)
        5 -> finalY = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("finalY", "finalY", reader)
        6 -> startedAt = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("startedAt", "started_at", reader)
        7 -> endedAt = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("endedAt", "ended_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask starts at -1 and clearing bit 0 gives 0xfffffffe (-2), so this branch means action
    // was read and its cast cannot fail.
    if (mask0 == 0xfffffffe.toInt()) {
      return UiScrollInsightInfo(
          action = action as String,
          direction = direction ?: throw Util.missingProperty("direction", "direction", reader),
          initialX = initialX ?: throw Util.missingProperty("initialX", "initialX", reader),
          initialY = initialY ?: throw Util.missingProperty("initialY", "initialY", reader),
          finalX = finalX ?: throw Util.missingProperty("finalX", "finalX", reader),
          finalY = finalY ?: throw Util.missingProperty("finalY", "finalY", reader),
          startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader),
          endedAt = endedAt ?: throw Util.missingProperty("endedAt", "ended_at", reader)
      )
    } else {
      // Synthetic constructor that fills in defaults for the bits set in the mask.
      val localConstructor: Constructor<UiScrollInsightInfo> = this.constructorRef
          ?: UiScrollInsightInfo::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask passed here still has bit 0 set, telling the constructor to use its own action
      // default; the argument list must match the ten parameter types looked up above, the last
      // two being the mask and the marker.
      return localConstructor.newInstance(
          action,
          direction ?: throw Util.missingProperty("direction", "direction", reader),
          initialX ?: throw Util.missingProperty("initialX", "initialX", reader),
          initialY ?: throw Util.missingProperty("initialY", "initialY", reader),
          finalX ?: throw Util.missingProperty("finalX", "finalX", reader),
          finalY ?: throw Util.missingProperty("finalY", "finalY", reader),
          startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader),
          endedAt ?: throw Util.missingProperty("endedAt", "ended_at", reader),
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: UiScrollInsightInfo?) {
    // Callers that may hold null must wrap the adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is always written, including action, so fromJson on this output never needs the
    // default path.
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("direction")
    stringAdapter.toJson(writer, value.direction)
    writer.name("initialX")
    intAdapter.toJson(writer, value.initialX)
    writer.name("initialY")
    intAdapter.toJson(writer, value.initialY)
    writer.name("finalX")
    intAdapter.toJson(writer, value.finalX)
    writer.name("finalY")
    intAdapter.toJson(writer, value.finalY)
    writer.name("started_at")
    stringAdapter.toJson(writer, value.startedAt)
    writer.name("ended_at")
    stringAdapter.toJson(writer, value.endedAt)
    writer.endObject()
  }
}
