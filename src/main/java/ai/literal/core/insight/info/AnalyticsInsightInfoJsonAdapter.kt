/*
 * Converts AnalyticsInsightInfo to and from a JSON object with the keys name and properties,
 * passing each value to an adapter obtained once from the Moshi instance. fromJson reads every key
 * in one pass and ignores unknown ones. It then builds the object, throwing if either field was
 * absent or JSON null.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AnalyticsInsightInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticsInsightInfo>() {
    /**
     * selectName returns each key's index in this list, so name maps to 0 and properties to 1,
     * matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "properties")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, setOf(), "name"
    )

    private val propertiesAdapter: JsonAdapter<Map<String, @JvmSuppressWildcards Any>> =
        moshi.adapter<Map<String, @JvmSuppressWildcards Any>>(
            Types.newParameterizedType(
                Map::class.java, String::class.java, Any::class.java
            ), setOf(), "properties"
        )

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AnalyticsInsightInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): AnalyticsInsightInfo {
        var name: String? = null
        var properties: Map<String, @JvmSuppressWildcards Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)

                1 -> properties = propertiesAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("properties", "properties", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked only after the whole object is read, so a missing key still consumes
        // the object before the error is thrown.
        return AnalyticsInsightInfo(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            properties = properties ?: throw Util.missingProperty("properties", "properties", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AnalyticsInsightInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("properties")
        propertiesAdapter.toJson(writer, value.properties)
        writer.endObject()
    }
}
