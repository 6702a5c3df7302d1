/*
 * Converts NodeResponse objects to and from JSON objects with Moshi, mapping the keys created_at
 * and updated_at onto createdAt and updatedAt. Reading walks the object once, matches each key by
 * index against a fixed name table, and hands the value to a delegate adapter for its type.
 * Writing emits all seven keys in a fixed order. The constructor receives only id, classification
 * and the two timestamps, so isNew, isProcessing and localId are set on the built object
 * afterwards.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NodeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NodeResponse>() {
  /**
   * Index order here is what the branches in fromJson rely on: id is 0 and localId is 6, so
   * reordering or inserting a name shifts every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "classification",
      "created_at", "updated_at", "isNew", "isProcessing", "localId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "classification")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isNew")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "localId")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("NodeResponse").append(')') }

  override fun fromJson(reader: JsonReader): NodeResponse {
    var id: String? = null
    var classification: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var isNew: Boolean? = null
    var isProcessing: Boolean? = null
    var localId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key not in the table, and that key is skipped so extra fields
      // do not fail parsing.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key throws here, while a key that never appears is
        // reported later as a missing property.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> classification = nullableStringAdapter.fromJson(reader)
        2 -> createdAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
            "created_at", reader)
        3 -> updatedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
            "updated_at", reader)
        4 -> isNew = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNew", "isNew",
            reader)
        5 -> isProcessing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "isProcessing", "isProcessing", reader)
        6 -> localId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localId",
            "localId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = NodeResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        classification = classification,
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at",
            reader)
    )
    // When isNew, isProcessing or localId is absent, the value the constructor left on the object
    // is kept instead of failing.
    result.isNew = isNew ?: result.isNew
    result.isProcessing = isProcessing ?: result.isProcessing
    result.localId = localId ?: result.localId
    return result
  }

  override fun toJson(writer: JsonWriter, value: NodeResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("classification")
    nullableStringAdapter.toJson(writer, value.classification)
    writer.name("created_at")
    stringAdapter.toJson(writer, value.createdAt)
    writer.name("updated_at")
    stringAdapter.toJson(writer, value.updatedAt)
    writer.name("isNew")
    booleanAdapter.toJson(writer, value.isNew)
    writer.name("isProcessing")
    booleanAdapter.toJson(writer, value.isProcessing)
    writer.name("localId")
    longAdapter.toJson(writer, value.localId)
    writer.endObject()
  }
}
