package unnamed

import ai.literal.core.database.LiteralDatabase
import ai.literal.core.model.Session
import ai.literal.core.model.json.NodeRequest
import ai.literal.core.model.json.NodeResponse
import ai.literal.core.model.json.ScreenRequest
import java.io.File
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface NodeApi {
    @POST("sessions/{session_id}/nodes")
    suspend fun createNode(@Path("session_id") sessionId: String, @Body request: NodeRequest): Response<NodeResponse>
}

/**
 * The "screen" model: each pending screen upload is uploaded as a blob, created as a screen of the
 * session and linked as a node of its map; its row goes once the node exists.
 */
class NodeRepository : CaptureProcessor<Any> {
    private val network: NetworkExecutor = getComponent()
    private val dao = getComponent<LiteralDatabase>().screenUploadDao()
    private val blobs = BlobRepository()
    val api: NodeApi = network.authenticatedRetrofit.create(NodeApi::class.java)
    internal val uploadApi = blobs.uploadApi()

    override fun requiresSession() = true

    override fun getName() = "screen"

    /**
     * Outside a session nothing is uploaded and the request is rejected.
     */
    override suspend fun process(upload: SyncRequest): Resource<*> = Resource.Rejected("${getName()} requires a session")

    /**
     * Stops at the first step that fails, keeping that row and the ones after it for the next sync.
     */
    override suspend fun processForSession(upload: SyncRequest, session: Session): Resource<*> {
        // Stays Idle when there are no pending uploads.
        var result: Resource<*> = Resource.Idle
        for (screen in dao.getPendingUploads()) {
            val blob = blobs.upload(File(screen.localPath), screen.contentType)
            // A failed blob upload returns at once. The row is kept, so the file is uploaded again
            // on the next sync.
            val blobId = blob.body?.id ?: return blob
            val created = network.execute {
                requestScreen(ScreenRequest(ScreenRequest.ScreenJson(screen.screenName, blobId, session.appId, session.sessionId, screen.capturedAt)))
            }
            // If creating the screen fails, the blob is already stored and the next sync uploads
            // it again.
            val screenId = created.body?.id ?: return created
            val node = NodeRequest(NodeRequest.NodeJson("screen", screenId, session.mapId), session.sessionId)
            // The row is deleted only after the node exists, so a failure at any earlier step
            // leaves it pending.
            result = network.execute { NodeSubmitRoutine(this, session.sessionId, node)() }.onSuccess { dao.delete(screen) }
            if (!result.isSuccessful) return result
        }
        // The result of the last node created, or Idle when there was nothing to upload.
        return result
    }
}
