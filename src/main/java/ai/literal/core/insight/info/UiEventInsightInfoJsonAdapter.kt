/*
 * Converts UiEventInsightInfo to and from a JSON object with six fixed keys through Moshi.
 * fromJson reads each known key into a nullable local and rejects explicit nulls. It skips unknown
 * keys and builds the object only after the whole object is consumed, throwing if any key was
 * absent. toJson rejects a null value and writes all six keys in a fixed order, using the two
 * shared delegate adapters.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class UiEventInsightInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UiEventInsightInfo>() {
  /**
   * The position of each name here is the index that selectName returns, so it must stay aligned
   * with branches 0 to 5 in fromJson, or values land in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "element_type",
      "description", "x", "y", "started_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  /**
   * One Int adapter serves both x and y, just as stringAdapter serves all four string keys.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "x")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("UiEventInsightInfo").append(')')
  }

  public override fun fromJson(reader: JsonReader): UiEventInsightInfo {
    var action: String? = null
    var elementType: String? = null
    var description: String? = null
    var x: Int? = null
    var y: Int? = null
    var startedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for any name not in options, which falls through to the skip branch.
      when (reader.selectName(options)) {
        0 ->
            action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action",
                reader)
        1 ->
            elementType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("elementType",
                "element_type", reader)
        2 ->
            description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                "description", reader)
        3 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        4 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
        5 ->
            startedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startedAt",
                "started_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only here, after endObject, so a repeated key keeps its last value.
    // Input such as {"action":"tap"} passes the loop but throws missingProperty for elementType.
    return UiEventInsightInfo(
        action = action ?: throw Util.missingProperty("action", "action", reader),
        elementType = elementType ?: throw Util.missingProperty("elementType", "element_type", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader),
        x = x ?: throw Util.missingProperty("x", "x", reader),
        y = y ?: throw Util.missingProperty("y", "y", reader),
        startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UiEventInsightInfo?) {
    // A null value is refused outright, so callers that need null output must wrap this adapter
    // with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("element_type")
    stringAdapter.toJson(writer, value_.elementType)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("x")
    intAdapter.toJson(writer, value_.x)
    writer.name("y")
    intAdapter.toJson(writer, value_.y)
    writer.name("started_at")
    stringAdapter.toJson(writer, value_.startedAt)
    writer.endObject()
  }
}
