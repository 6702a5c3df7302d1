/*
 * Converts a JSONObject into an ordered map and hands it to the reporter under the given name.
 * Each value is read and wrapped on its own, so one unreadable value becomes a placeholder instead
 * of failing the whole event.
 */
package unnamed

import org.json.JSONObject

internal class JsonPayloadSubmitCoroutine(
    private val engine: AnalyticsReporter,
    private val name: String,
    private val jsonPayload: JSONObject
) {
    suspend fun submit() {
        LinkedHashMap<String, Any>()
            .apply {
                val keys = jsonPayload.keys()
                keys.forEach { key ->
                    put(
                        key,
                        runCatching {
                            // If reading or wrapping throws, the "Unsupported value" string is
                            // stored for that key.
                            JSONObject.wrap(jsonPayload.get(key))
                        }.getOrDefault("Unsupported value")
                    )
                }
            }
            .also { payload ->
                engine.trackInsight(name, payload)
            }
    }
}
