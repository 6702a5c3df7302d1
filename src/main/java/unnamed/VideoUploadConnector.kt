package unnamed

import ai.literal.core.database.LiteralDatabase
import ai.literal.core.model.Session
import ai.literal.core.model.json.VideoRequest
import androidx.core.app.NotificationCompat
import java.io.File

/**
 * The "video" model: uploads the recording whose id the work carries as a blob, creates it as a
 * video of the session and deletes its row; the upload notification shows how it went.
 */
internal class VideoUploadConnector : CaptureProcessor<Any> {
    private val network: NetworkExecutor = getComponent()
    private val dao = getComponent<LiteralDatabase>().videoUploadDao()
    private val blobs = BlobRepository()
    private val api = network.authenticatedRetrofit.create(UploadApi::class.java)
    private val notifications: NotificationController = getComponent()
    private val notificationHelper: CaptureNotificationHelper = getComponent()

    override fun requiresSession() = true

    override fun getName() = "video"

    override suspend fun process(upload: SyncRequest): Resource<*> = Resource.Rejected("${getName()} requires a session")

    override suspend fun processForSession(upload: SyncRequest, session: Session): Resource<*> {
        // Already uploaded when the row is gone.
        val video = dao.findById(upload.data ?: return Resource.Idle) ?: return Resource.Idle
        // Progress shows 0 before the blob upload begins.
        notify(UploadProgressNotification(notificationHelper, 0))
        val file = File(video.localPath)
        val blob = blobs.upload(file, video.fileType)
        // With no blob id the blob response itself is the result, and the row stays for another
        // try.
        val blobId = blob.body?.id
        // The row is deleted only once the video is created.
        val result = if (blobId == null) blob else network.execute {
            api.createVideo(
                VideoRequest(blobId, file.name, session.appId, session.deviceId, session.mapId, video.capturedAt, video.endedAt, session.sessionId)
            )
        }.onSuccess { dao.delete(video) }
        // The outcome replaces the progress notification under the same id.
        notify(if (result.isSuccessful) UploadSuccessNotifier(notificationHelper) else UploadFailedNotifier(notificationHelper))
        return result
    }

    /**
     * Each state replaces the last one under the same id on the upload channel.
     */
    private fun notify(style: (NotificationCompat.Builder) -> Unit) = notifications.notify(
        NOTIFICATION_ID, NotificationCompat.Builder(ComponentLocator.getContext(), "literal.network.upload").also(style).build()
    )

    private companion object {
        const val NOTIFICATION_ID = 300
    }
}
