/*
 * Converts NodeRequest objects to and from JSON objects keyed node, session_id, generate_location
 * and link_nodes. Reading stores each value in a local and records in a bit mask which boolean
 * keys appeared. The mask then picks either the plain constructor or a cached reflective one that
 * applies declared defaults. Writing emits all four keys in fixed order.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NodeRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NodeRequest>() {
  /**
   * Position in this list is the index selectName returns, so it must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("node", "session_id",
      "generate_location", "link_nodes")


  private val nodeJsonAdapter: JsonAdapter<NodeRequest.NodeJson?> =
      moshi.adapter(NodeRequest.NodeJson::class.java, emptySet(), "node")
  private val sessionIdAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sessionId")
  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.java, emptySet(), "generateLocation")

  // Cached synthetic constructor used when some defaulted properties are absent
  @Volatile
  private var constructorRef: Constructor<NodeRequest>? = null


  override fun toString(): String = "GeneratedJsonAdapter(NodeRequest)"

  override fun fromJson(reader: JsonReader): NodeRequest {
    var node: NodeRequest.NodeJson? = null
    var sessionId: String? = null
    var generateLocation: Boolean = false
    var linkNodes: Boolean = false
    // A cleared bit marks a defaulted property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys return -1 and are skipped with their values; a repeated key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here, while an absent key is caught only after the loop.
        0 -> node = nodeJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("node", "node", reader)
        1 -> sessionId =
            sessionIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId", "session_id", reader)
        2 -> {
          generateLocation =
              booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("generateLocation",
                  "generate_location", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          linkNodes =
              booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkNodes", "link_nodes", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // With both boolean keys present, bits 2 and 3 are cleared, leaving 0xfffffff3. If only
    // generate_location came, the mask is 0xfffffffb, so the else branch runs and the still-set
    // bit 3 makes link_nodes take its default.
    if (mask0 == 0xfffffff3.toInt()) {
      // All defaulted properties were present, so the primary constructor suffices
      return NodeRequest(
        node = node ?: throw Util.missingProperty("node", "node", reader),
        sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
        generateLocation = generateLocation,
        linkNodes = linkNodes
      )
    } else {
      // Let the synthetic constructor apply the declared defaults for absent properties
      val localConstructor: Constructor<NodeRequest> = this.constructorRef
          ?: NodeRequest::class.java.getDeclaredConstructor(NodeRequest.NodeJson::class.java,
              String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask goes into the trailing int, and null fills the marker parameter.
      return localConstructor.newInstance(
        node ?: throw Util.missingProperty("node", "node", reader),
        sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
        generateLocation,
        linkNodes,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: NodeRequest?) {
    // Callers wanting JSON null must wrap the adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("node")
    nodeJsonAdapter.toJson(writer, value.node)
    writer.name("session_id")
    sessionIdAdapter.toJson(writer, value.sessionId)
    writer.name("generate_location")
    booleanAdapter.toJson(writer, value.generateLocation)
    writer.name("link_nodes")
    booleanAdapter.toJson(writer, value.linkNodes)
    writer.endObject()
  }
}
