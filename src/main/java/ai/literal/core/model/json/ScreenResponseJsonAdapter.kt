/*
 * Converts between a JSON object and ScreenResponse, reading and writing only its single "id"
 * field through a String adapter obtained from the supplied Moshi instance. Reading accepts keys
 * in any order and skips unknown ones, but "id" must appear with a non-null value.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ScreenResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScreenResponse>() {
    /**
     * selectName returns 0 when the current key is "id" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ScreenResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ScreenResponse {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for "id" fails right away instead of being stored.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "id" never appeared, id is still null here and construction fails with a
        // missing-property error.
        return ScreenResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ScreenResponse?) {
        // Null input is refused, so callers that need nulls must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
