package unnamed

import ai.literal.core.database.LiteralDatabase

class InsightLoader {

    /** Adds a sync request for every insight that is not being processed. */
    suspend fun load(callback: LinkedHashSet<SyncRequest>) {
        val databaes: LiteralDatabase = getComponent()
        val query = databaes.insightDao().getPendingInsights()
        query.forEach {
            callback += it.getSyncRequest("insight")
        }
    }
}
