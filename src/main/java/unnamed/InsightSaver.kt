package unnamed

/**
 * Stores insights for the current session and, when [sync] is set, queues their upload.
 */
interface InsightSaver {
    /**
     * Does not suspend. Use saveInsight to learn the stored row's local id.
     */
    fun saveInsightAsync(sessionInsight: JsonEncodable, sync: Boolean)

    /**
     * Returns the stored row's local id, or -1 when nothing was stored.
     */
    suspend fun saveInsight(sessionInsight: JsonEncodable, sync: Boolean = true): Long
}
