package unnamed

import ai.literal.core.database.LiteralDatabase
import ai.literal.core.model.Session
import ai.literal.core.model.json.InnerInsightJson
import ai.literal.core.model.json.InsightRequest

/**
 * The "insight" model: sends the stored insight whose local id the work carries to
 * session_insights, and deletes its row once sent. Work without data queues a sync of every
 * pending insight.
 */
internal class SessionInsightConnector : CaptureProcessor<Any> {
    private val network: NetworkExecutor = getComponent()
    private val dao = getComponent<LiteralDatabase>().insightDao()
    private val service = network.authenticatedRetrofit.create(SessionInsightService::class.java)

    override fun requiresSession() = true

    override fun getName() = "insight"

    /**
     * This model runs only through processForSession; without a session it is rejected.
     */
    override suspend fun process(upload: SyncRequest): Resource<*> = Resource.Rejected("${getName()} requires a session")

    override suspend fun processForSession(upload: SyncRequest, session: Session): Resource<*> {
        // Null data means a sweep that queues every pending insight as its own work; data that is
        // not a number makes toLong throw.
        val localId = upload.data?.toLong() ?: return queuePending()
        // Already sent when the row is gone.
        val insight = dao.findByLocalId(localId) ?: return Resource.Idle
        val request = InsightRequest(
            session.appId,
            InnerInsightJson(session.sessionId, kind = insight.kind, startedAt = insight.startedAt, nodeId = null, info = insight.info)
        )
        // The row is deleted only after a successful send, so a failed one stays for a later
        // sweep.
        return network.execute { service.postSessionInsights(request) }.onSuccess { dao.delete(insight) }
    }

    private suspend fun queuePending(): Resource<*> {
        // The set drops duplicate requests and keeps the order the loader gives.
        val requests = LinkedHashSet<SyncRequest>()
        InsightLoader().load(requests)
        requests.forEach { getComponent<SyncScheduler>().enqueueSync(it.model, it.data) }
        return Resource.Idle
    }
}
