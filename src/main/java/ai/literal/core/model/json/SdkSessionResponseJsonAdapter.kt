/*
 * Converts between a JSON object and SdkSessionResponse by matching six snake_case keys to its
 * constructor fields. Five fields go through a nullable String adapter and accept JSON null or
 * absence, while "started_at" goes through a non-null adapter and must be present with a value.
 * Reading collects values into locals and builds the object only after endObject, so key order in
 * the input does not matter. Writing emits the six keys in one fixed order.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SdkSessionResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SdkSessionResponse>() {
    /**
     * Each key's position is the index selectName returns, from 0 for session_id to 5 for
     * started_at; unlisted keys yield -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("session_id", "map_id",
            "app_id", "device_id", "team_id", "started_at")

    /**
     * One instance serves all five optional fields, not only sessionId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "sessionId",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "startedAt",
    )

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SdkSessionResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SdkSessionResponse {
        var sessionId: String? = null
        var mapId: String? = null
        var appId: String? = null
        var deviceId: String? = null
        var teamId: String? = null
        // startedAt starts null so that a missing key can be detected after the loop.
        var startedAt: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> sessionId = nullableStringAdapter.fromJson(reader)
                1 -> mapId = nullableStringAdapter.fromJson(reader)
                2 -> appId = nullableStringAdapter.fromJson(reader)
                3 -> deviceId = nullableStringAdapter.fromJson(reader)
                4 -> teamId = nullableStringAdapter.fromJson(reader)
                5 -> startedAt = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("startedAt", "started_at", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SdkSessionResponse(
            sessionId = sessionId,
            mapId = mapId,
            appId = appId,
            deviceId = deviceId,
            teamId = teamId,
            startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SdkSessionResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value.sessionId)
        writer.name("map_id")
        nullableStringAdapter.toJson(writer, value.mapId)
        writer.name("app_id")
        nullableStringAdapter.toJson(writer, value.appId)
        writer.name("device_id")
        nullableStringAdapter.toJson(writer, value.deviceId)
        writer.name("team_id")
        nullableStringAdapter.toJson(writer, value.teamId)
        writer.name("started_at")
        stringAdapter.toJson(writer, value.startedAt)
        writer.endObject()
    }
}
