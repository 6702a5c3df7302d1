package unnamed

internal class MapWriteAction(
    private val engine: AnalyticsReporter,
    private val sessionId: String,
    private val payload: Map<String, Any>
) {
    /**
     * Passes the payload to the reporter unchanged under this session id.
     */
    suspend fun submit() {
        engine.trackInsight(sessionId, payload)
    }
}
