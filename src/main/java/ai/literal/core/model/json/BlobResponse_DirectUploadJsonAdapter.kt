/*
 * Reads and writes a BlobResponse.DirectUpload as a JSON object with "url" and "headers" keys. The
 * headers value is handed to the Headers adapter that the same Moshi instance supplies. fromJson
 * fills two locals while scanning, skips unknown keys, and builds the object after endObject.
 * toJson writes both keys in that order and rejects a null value.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BlobResponse_DirectUploadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BlobResponse.DirectUpload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "headers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val headersAdapter: JsonAdapter<BlobResponse.DirectUpload.Headers> =
      moshi.adapter(BlobResponse.DirectUpload.Headers::class.java, emptySet(), "headers")

  /**
   * The capacity 47 is 21 for the prefix, 25 for "BlobResponse.DirectUpload" and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(47) { 
      append("GeneratedJsonAdapter(").append("BlobResponse.DirectUpload").append(')') }

  override fun fromJson(reader: JsonReader): BlobResponse.DirectUpload {
    var url: String? = null
    var headers: BlobResponse.DirectUpload.Headers? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is "url" and 1 is "headers". An explicit null for either throws immediately, while
      // an absent key throws missingProperty once the object has ended.
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        1 -> headers = headersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headers",
            "headers", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BlobResponse.DirectUpload(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        headers = headers ?: throw Util.missingProperty("headers", "headers", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BlobResponse.DirectUpload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("headers")
    headersAdapter.toJson(writer, value_.headers)
    writer.endObject()
  }
}
