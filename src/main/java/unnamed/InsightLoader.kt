package unnamed

import ai.literal.core.database.LiteralDatabase

class InsightLoader {

    /** Adds a sync request for every insight that is not being processed. */
    suspend fun load(requests: LinkedHashSet<SyncRequest>) {
        val database: LiteralDatabase = getComponent()
        val insights = database.insightDao().getPendingInsights()
        insights.forEach {
            requests += it.getSyncRequest("insight")
        }
    }
}
