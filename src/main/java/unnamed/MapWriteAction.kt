package unnamed

internal class MapWriteAction(
    private val engine: AnalyticsReporter,
    private val key: String,
    private val payload: Map<String, Any>
) {
    /**
     * Passes the payload to the reporter unchanged under its key.
     */
    suspend fun submit() {
        engine.trackInsight(key, payload)
    }
}
