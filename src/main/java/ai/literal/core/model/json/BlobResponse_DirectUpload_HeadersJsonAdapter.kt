/*
 * Maps the Headers of a direct upload to the JSON keys "Content-MD5" and "Content-Type". Unlike
 * the two enclosing adapters, fromJson does not require either key, and toJson always writes both.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BlobResponse_DirectUpload_HeadersJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BlobResponse.DirectUpload.Headers>() {
  /**
   * These names keep their HTTP header spelling. selectName matches them exactly, so a key such as
   * "content-type" falls to the skip branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Content-MD5", "Content-Type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "contentMd5")

  /**
   * The capacity 55 is 21 for the prefix, 33 for "BlobResponse.DirectUpload.Headers" and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(55) { 
      append("GeneratedJsonAdapter(").append("BlobResponse.DirectUpload.Headers").append(')') }

  override fun fromJson(reader: JsonReader): BlobResponse.DirectUpload.Headers {
    var contentMd5: String? = null
    var contentType: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Neither branch has a null check, and no missingProperty check follows the loop. An
        // absent key leaves its property null, so {} yields Headers(null, null), and whatever the
        // string adapter returns is stored unchecked.
        0 -> contentMd5 = stringAdapter.fromJson(reader)
        1 -> contentType = stringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BlobResponse.DirectUpload.Headers(
        contentMd5 = contentMd5,
        contentType = contentType
    )
  }

  override fun toJson(writer: JsonWriter, value_: BlobResponse.DirectUpload.Headers?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Content-MD5")
    stringAdapter.toJson(writer, value_.contentMd5)
    writer.name("Content-Type")
    stringAdapter.toJson(writer, value_.contentType)
    writer.endObject()
  }
}
