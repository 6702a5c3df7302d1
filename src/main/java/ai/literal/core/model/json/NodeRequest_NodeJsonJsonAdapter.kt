/*
 * Converts NodeRequest.NodeJson to and from a JSON object with three required string keys:
 * asset_type, asset_id and map_id. One shared string adapter from the Moshi instance reads and
 * writes every value. Reading collects the values into locals and builds the object only after the
 * JSON object closes.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NodeRequest_NodeJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NodeRequest.NodeJson>() {
  /**
   * Each name's position is the index selectName returns for the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("asset_type", "asset_id",
      "map_id")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "assetType")

  override fun toString(): String = "GeneratedJsonAdapter(NodeRequest.NodeJson)"

  override fun fromJson(reader: JsonReader): NodeRequest.NodeJson {
    var assetType: String? = null
    var assetId: String? = null
    var mapId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unlisted keys yield -1 and are skipped with their values; a repeated key keeps its last
      // value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null fails immediately, naming both the property and the JSON key.
        0 -> assetType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetType",
            "asset_type", reader)
        1 -> assetId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetId", "asset_id",
            reader)
        2 -> mapId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapId", "map_id",
            reader)
      }
    }
    reader.endObject()
    // A key never seen fails here instead of producing a partial object.
    return NodeRequest.NodeJson(
      assetType = assetType ?: throw Util.missingProperty("assetType", "asset_type", reader),
      assetId = assetId ?: throw Util.missingProperty("assetId", "asset_id", reader),
      mapId = mapId ?: throw Util.missingProperty("mapId", "map_id", reader)
    )
  }

  /**
   * All three keys are written in fixed order; a null value throws rather than writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: NodeRequest.NodeJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("asset_type")
    stringAdapter.toJson(writer, value.assetType)
    writer.name("asset_id")
    stringAdapter.toJson(writer, value.assetId)
    writer.name("map_id")
    stringAdapter.toJson(writer, value.mapId)
    writer.endObject()
  }
}
