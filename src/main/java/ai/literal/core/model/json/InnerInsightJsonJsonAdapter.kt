/*
 * Converts InnerInsightJson to and from a JSON object with keys session_id, kind, captured_at,
 * node_id and info, using Moshi's String adapters for each value. fromJson matches names through
 * the precomputed options table and collects values into locals. It then builds the object either
 * directly or through a reflectively found defaults constructor, depending on whether kind
 * appeared. toJson writes the five keys in a fixed order. The cached constructor is the only state
 * kept between calls.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InnerInsightJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InnerInsightJson>() {
  /**
   * Each index here is the number selectName returns in fromJson, so reordering these names
   * requires reordering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "session_id", "kind", "captured_at", "node_id", "info")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sessionId")

  /**
   * Used only for node_id, the one field that may be JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nodeId")

  /**
   * Defaults constructor, found on first need and then reused; Volatile makes the stored reference
   * visible across threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<InnerInsightJson>? = null

  override fun toString(): String = "GeneratedJsonAdapter(InnerInsightJson)"

  override fun fromJson(reader: JsonReader): InnerInsightJson {
    var sessionId: String? = null
    var kind: String? = null
    var startedAt: String? = null
    var nodeId: String? = null
    var info: String? = null
    // Bitmask of parameters still missing, starting with every bit set; bit 1 stands for kind, the
    // second constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required string fails here, while an absent key fails later
        // with missingProperty.
        0 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
            "session_id", reader)

        1 -> {
          kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
              reader)
          // Clearing bit 1 records that kind was read, so -1 becomes 0xfffffffd.
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> startedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startedAt",
            "captured_at", reader)

        // No bit is cleared here, because a missing or null node_id simply stays null.
        3 -> nodeId = nullableStringAdapter.fromJson(reader)
        4 -> info = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("info", "info",
            reader)

        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // The mask equals this value only when kind was read, which makes the unchecked cast of kind
    // to String below hold.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return InnerInsightJson(
          sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
          kind = kind as String,
          startedAt = startedAt ?: throw Util.missingProperty("startedAt", "captured_at", reader),
          nodeId = nodeId,
          info = info ?: throw Util.missingProperty("info", "info", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<InnerInsightJson> = this.constructorRef ?:
          InnerInsightJson::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Passing the mask lets the constructor fill kind with its default while bit 1 is still set,
      // and the trailing null fills the marker parameter. For example, a body without kind leaves
      // mask0 at -1 and takes this path.
      return localConstructor.newInstance(
          sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
          kind,
          startedAt ?: throw Util.missingProperty("startedAt", "captured_at", reader),
          nodeId,
          info ?: throw Util.missingProperty("info", "info", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: InnerInsightJson?) {
    // Null is rejected here, so callers that need to write null must wrap the adapter with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session_id")
    stringAdapter.toJson(writer, value.sessionId)
    writer.name("kind")
    stringAdapter.toJson(writer, value.kind)
    writer.name("captured_at")
    stringAdapter.toJson(writer, value.startedAt)
    writer.name("node_id")
    nullableStringAdapter.toJson(writer, value.nodeId)
    writer.name("info")
    stringAdapter.toJson(writer, value.info)
    writer.endObject()
  }
}
