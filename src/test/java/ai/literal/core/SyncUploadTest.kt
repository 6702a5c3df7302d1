/*
 * Exercises the SDK's sync path under Robolectric against a local in-memory backend. Most tests
 * store a row through the SDK's database or InsightSaver, then run a SyncWorker directly with the
 * model name and row id as input. They check both what the backend recorded and whether the local
 * row is gone. setUp starts the SDK and waits for a session, and tearDown clears its static state
 * before stopping the server, so each test begins with an empty database and registry. The
 * remaining tests drive WorkManager itself, run a database migration, and check error messages and
 * sticky status codes.
 */
package ai.literal.core

import ai.literal.core.database.LiteralDatabase
import ai.literal.core.insight.info.AnalyticsInsightInfo
import ai.literal.core.network.workmanager.SyncWorker
import ai.literal.standin.BackendStandIn
import android.app.Application
import android.app.NotificationManager
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import java.io.EOFException
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.UUID
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import unnamed.AccessTokenDisabledException
import unnamed.ApiSyncException
import unnamed.ComponentRegistry
import unnamed.InsightSaver
import unnamed.NetworkExecutor
import unnamed.Resource
import unnamed.ScreenUpload
import unnamed.SdkDisabledException
import unnamed.SessionComponent
import unnamed.StatusErrorHolder
import unnamed.VideoUpload
import unnamed.WhiteboardTableMigration
import unnamed.getComponent

@RunWith(RobolectricTestRunner::class)
class SyncUploadTest {
    /**
     * JUnit makes one instance per test method, so each test gets its own server on a free port
     * (0) with empty records. It accepts only TestSdk.TOKEN until setToken changes it.
     */
    private val backend = BackendStandIn.start(0, TestSdk.TOKEN)
    private lateinit var app: Application
    /**
     * These are getters, not stored values, because the components exist only after setUp has
     * started the SDK. A property initializer would run at construction, before that.
     */
    private val db get() = getComponent<LiteralDatabase>()
    /**
     * The !! throws NullPointerException when no session is set; startWithSession waits until one
     * exists.
     */
    private val session get() = getComponent<SessionComponent>().session!!

    @Before
    fun setUp() {
        app = TestSdk.startWithSession(backend)
    }

    @After
    fun tearDown() {
        TestSdk.reset()
        backend.stop()
    }

    /** Runs one SyncWorker as WorkManager would hand it the SDK's queued request. */
    private fun sync(model: String, data: String?) = runBlocking {
        // doWork is a suspend call, hence runBlocking. The screen test passes null as literal_data
        // and relies on the worker to find the pending row itself.
        TestListenableWorkerBuilder<SyncWorker>(app)
            .setInputData(workDataOf("literal_model" to model, "literal_data" to data)).build().doWork()
    }

    /**
     * The bytes are random, so the later byte-for-byte comparison with what the backend stored can
     * only pass if the exact file arrived.
     */
    private fun file(name: String) = File(app.filesDir, name).apply { writeBytes(Random.nextBytes(3000)) }

    /** Stores an analytics insight the way sendAnalytics does, without queuing it; its local id. */
    private fun storeInsight() = runBlocking {
        getComponent<InsightSaver>().saveInsight(AnalyticsInsightInfo("checkout", mapOf("items" to "2")), false)
    }

    @Test
    fun aStoredVideoIsUploadedAndItsRowDeleted() {
        val video = file("clip.mp4")
        // The session id must be one the backend issued at start. Its video handler refuses a post
        // whose session is unknown or whose app, device or map ids differ from that session's.
        val item = VideoUpload(UUID.randomUUID().toString(), "video/mp4", video.path, "2024-01-01T00:00:00Z",
            session.sessionId, "2024-01-01T00:01:00Z").apply { isNew = true }
        runBlocking { db.videoUploadDao().insert(item) }

        // Success means the whole chain worked, because the backend refuses the video post unless
        // the blob's bytes arrived first with matching size and MD5.
        assertEquals(Result.success(), sync("video", item.id))
        val stored = backend.videos().single()
        assertEquals(session.sessionId, stored["session_id"])
        assertArrayEquals(video.readBytes(), backend.blobBytes(stored["blob_id"] as String))
        assertNull(runBlocking { db.videoUploadDao().findById(item.id) })
        val manager = app.getSystemService(NotificationManager::class.java)!!
        // single() also fails if the upload left more than one notification behind, such as a
        // progress one next to the success one.
        val done = shadowOf(manager).allNotifications.single()
        assertEquals("literal.network.upload", done.channelId)
        // On Android 8 and later a notification posted to a channel that was never created is not
        // shown, so the channel itself is checked, not only its id.
        assertNotNull(manager.getNotificationChannel(done.channelId))
        // "android.title" is the extras key Notification uses for the title
        // (Notification.EXTRA_TITLE).
        assertEquals(app.getString(R.string.literal_video_upload_notifier_success_title), done.extras.getString("android.title"))
    }

    @Test
    fun aPendingScreenIsUploadedAndLinkedAsANode() {
        val shot = ScreenUpload(UUID.randomUUID().toString(), "image/jpg", null, file("shot.jpg").path,
            "CheckoutActivity", "2024-01-01T00:00:00Z").apply { isNew = true }
        runBlocking { db.screenUploadDao().insert(shot) }

        // No id is passed: for screens the worker uploads whatever is pending, so it finds this
        // row itself.
        assertEquals(Result.success(), sync("screen", null))
        val screen = backend.screens().single()
        assertEquals("CheckoutActivity", screen["name"])
        val node = backend.nodes().single()
        // The node refers to the screen the backend just stored. The backend refuses a node whose
        // asset_id it does not hold, or whose asset belongs to another session.
        assertEquals(listOf("screen", screen["id"], session.sessionId), listOf(node["asset_type"], node["asset_id"], node["session_id"]))
        assertTrue(runBlocking { db.screenUploadDao().getPendingUploads() }.isEmpty())
    }

    @Test
    fun aStoredInsightIsSentWithItsKindAndInfo() {
        val id = storeInsight()
        // The row is read before the sync, because sending removes it. Its stored info is what the
        // backend must receive unchanged.
        val row = runBlocking { db.insightDao().findByLocalId(id) }!!

        assertEquals(Result.success(), sync("insight", id.toString()))
        val sent = backend.insights().single()
        // The backend keeps info as the string the SDK sent, so it compares equal to the local
        // row's info.
        assertEquals(listOf("analytics", row.info, session.sessionId), listOf(sent["kind"], sent["info"], sent["session_id"]))
        assertNull(runBlocking { db.insightDao().findByLocalId(id) })
    }

    @Test
    fun aRefusedUploadKeepsTheRowAndThe401DisablesTheClient() {
        val id = storeInsight()
        // From here on, every /api/v1/ call carries a token the backend answers with 401.
        backend.setToken("other")

        // The result is failure rather than retry: the 401 is final, and it leaves
        // AccessTokenDisabledException in the NetworkExecutor's error holder.
        assertEquals(Result.failure(), sync("insight", id.toString()))
        assertTrue(getComponent<NetworkExecutor>().errors.error is AccessTokenDisabledException)
        // Restoring the backend's token does not help; the second sync fails too, so the client
        // stays disabled after a 401.
        backend.setToken(TestSdk.TOKEN)
        assertEquals(Result.failure(), sync("insight", id.toString()))
        assertTrue(backend.insights().isEmpty())
        assertNotNull(runBlocking { db.insightDao().findByLocalId(id) })
    }

    @Test
    fun workThatNeedsASessionIsRetriedWhileThereIsNone() {
        val id = storeInsight()
        // A fresh SessionComponent in the registry means the worker finds no current session.
        ComponentRegistry.components[SessionComponent::class.java] = SessionComponent()

        // Retry rather than failure, so WorkManager reschedules the work with backoff instead of
        // dropping it.
        assertEquals(Result.retry(), sync("insight", id.toString()))
    }

    @Test
    fun theMigrationToVersion2CreatesTheWhiteboardsTable() {
        // The migration is applied by hand to the SDK's own open database instead of going through
        // Room.
        val sql = db.openHelper.writableDatabase
        WhiteboardTableMigration().migrate(sql)

        // The query fails if the table or any of these seven columns is missing; a newly created
        // table holds no rows.
        sql.query("SELECT local_id, id, name, description, os, created_at, updated_at FROM whiteboards").use { assertEquals(0, it.count) }
    }

    @Test
    fun workForAnUnknownModelFails() {
        // This test goes through WorkManager rather than calling doWork, so the outcome shows up
        // as a work state; no literal_data is set.
        val work = OneTimeWorkRequestBuilder<SyncWorker>().setInputData(workDataOf("literal_model" to "whiteboard")).build()
        // TestSdk.start installed a test WorkManager with a SynchronousExecutor, so the work runs
        // when it is enqueued; waitUntil only idles the looper until the state is final.
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(work)

        TestSdk.waitUntil { workManager.getWorkInfoById(work.id).get()!!.state.isFinished }
        assertEquals(WorkInfo.State.FAILED, workManager.getWorkInfoById(work.id).get()!!.state)
    }

    @Test
    fun syncErrorsAreDescribedAnd401And406Stick() {
        // The message depends on the status code. For code -1 (no response) it depends on the kind
        // of exception, so a timeout and a refused connection read differently.
        fun message(code: Int, e: Exception?) = ApiSyncException("failed", code, e).errorMessage
        assertEquals(app.getString(R.string.literal_api_sync_error_401), message(401, null))
        assertEquals(app.getString(R.string.literal_api_sync_error_404), message(404, null))
        // 503 with a timeout cause still maps to the 5xx text, so a real status code takes
        // precedence over the cause.
        assertEquals(app.getString(R.string.literal_api_sync_error_5xx), message(503, SocketTimeoutException()))
        assertEquals(app.getString(R.string.literal_api_sync_error_connection_timeout), message(-1, SocketTimeoutException()))
        assertEquals(app.getString(R.string.literal_api_sync_error_connection_failed), message(-1, ConnectException()))

        // A failure's message is the server's error text, or a fallback for an exception without one.
        val failures = mutableListOf<String?>()
        runBlocking {
            // A Success that wraps a 400 response still counts as a failure, and its message is
            // the raw error body.
            Resource.Success(Response.error<Any>(400, "{\"error\":\"bad session\"}".toResponseBody())).onFailure { failures += it.message }
            Resource.Error<Any>(EOFException()).onFailure { failures += it.message }
        }
        assertEquals(listOf("{\"error\":\"bad session\"}", "Unknown error"), failures)

        for ((code, type) in listOf(401 to AccessTokenDisabledException::class.java, 406 to SdkDisabledException::class.java)) {
            // The later setStatus(200) must not clear the error: both 401 and 406 keep their code
            // and their exception type.
            val holder = StatusErrorHolder().apply { setStatus(code); setStatus(200) }
            assertEquals(code, holder.statusCode)
            assertTrue(type.isInstance(holder.error))
        }
    }
}
