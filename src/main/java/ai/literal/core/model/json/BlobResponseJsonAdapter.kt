/*
 * Converts a BlobResponse to and from a JSON object with snake_case keys. fromJson scans the
 * object once and matches each key to an index in the options table. It hands each value to a
 * shared String, Long or nested DirectUpload adapter and keeps the result in a local nullable
 * variable. The BlobResponse is built only after the object closes, so an explicit null fails as
 * soon as it is read, while a missing key fails at the end. toJson writes all seven keys in a
 * fixed order.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BlobResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BlobResponse>() {
  /**
   * The position of each name here must match the numbered branches in fromJson: 0 is "id" and 6
   * is "filename". Reordering this list without renumbering those branches would store values in
   * the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "byte_size",
      "key", "checksum", "content_type", "direct_upload", "filename")

  /**
   * This one String adapter serves id, key, checksum, content_type and filename alike.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "byteSize")

  private val directUploadAdapter: JsonAdapter<BlobResponse.DirectUpload> =
      moshi.adapter(BlobResponse.DirectUpload::class.java, emptySet(), "directUpload")

  /**
   * The capacity 34 is the exact length of "GeneratedJsonAdapter(BlobResponse)": 21 characters for
   * the prefix, 12 for the name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("BlobResponse").append(')') }

  override fun fromJson(reader: JsonReader): BlobResponse {
    var id: String? = null
    var byteSize: Long? = null
    var key: String? = null
    var checksum: String? = null
    var contentType: String? = null
    var directUpload: BlobResponse.DirectUpload? = null
    var fileName: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for any key not in options, and the -1 branch skips that key and its
      // value. For example, in {"id":"a","extra":1,...} the "extra" entry is skipped instead of
      // failing the parse.
      when (reader.selectName(options)) {
        // A key present with a JSON null throws here at once. If a key repeats, the later value
        // overwrites the earlier one.
        0 -> id = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> byteSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("byteSize", "byte_size",
            reader)
        2 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        3 -> checksum = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("checksum", "checksum", reader)
        4 -> contentType = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("contentType", "content_type", reader)
        5 -> directUpload = directUploadAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("directUpload", "direct_upload", reader)
        6 -> fileName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("fileName", "filename", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any of the seven keys that never appeared leaves its local null, and missingProperty then
    // throws, naming both the Kotlin property and the JSON key.
    return BlobResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        byteSize = byteSize ?: throw Util.missingProperty("byteSize", "byte_size", reader),
        key = key ?: throw Util.missingProperty("key", "key", reader),
        checksum = checksum ?: throw Util.missingProperty("checksum", "checksum", reader),
        contentType = contentType ?: throw Util.missingProperty("contentType", "content_type",
            reader),
        directUpload = directUpload ?: throw Util.missingProperty("directUpload", "direct_upload",
            reader),
        fileName = fileName ?: throw Util.missingProperty("fileName", "filename", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BlobResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, so the output always carries all seven keys, in the same order as
    // the options list.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("byte_size")
    longAdapter.toJson(writer, value_.byteSize)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("checksum")
    stringAdapter.toJson(writer, value_.checksum)
    writer.name("content_type")
    stringAdapter.toJson(writer, value_.contentType)
    writer.name("direct_upload")
    directUploadAdapter.toJson(writer, value_.directUpload)
    writer.name("filename")
    stringAdapter.toJson(writer, value_.fileName)
    writer.endObject()
  }
}
