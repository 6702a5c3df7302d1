/*
 * Robolectric tests that drive CaptureService through whole recordings. The test builds the
 * service itself, hands it the commands the SDK starts, grants screen capture with a projection
 * built by proxy, and steps the main looper's clock so the notification timer advances. A
 * GlobalBroker subscriber records each published CaptureEvent type with the notification sub text
 * showing at that moment, giving an ordered trace of states and texts. Tests check that trace, the
 * saved video_uploads row and the queued sync work.
 */
package ai.literal.core

import ai.literal.core.capture.CaptureService
import ai.literal.core.client.Literator
import ai.literal.core.client.base.LiteratorConfig
import ai.literal.core.client.base.LiteratorSessionCallback
import ai.literal.core.database.LiteralDatabase
import ai.literal.core.network.workmanager.SyncWorker
import ai.literal.core.ui.capture.LiteralActivityCapture
import ai.literal.standin.BackendStandIn
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.os.Looper.getMainLooper
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import cafe.adriel.broker.GlobalBroker
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.CaptureEvent
import unnamed.SessionComponent
import unnamed.getComponent

@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    private val backend = BackendStandIn.start(0, TestSdk.TOKEN)
    private val touchConfig = LiteratorConfig.builder().insightsViaTouchEvent(true).build()
    /**
     * An empty object, used only as the key for unsubscribing in tearDown.
     */
    private val subscriber = object : GlobalBroker.Subscriber {}
    private lateinit var app: Application
    /**
     * Null until createService, so events published before then record no text.
     */
    private var service: CaptureService? = null

    /** Each published capture state, with the sub text of the notification shown when it came. */
    private val seen = Collections.synchronizedList(mutableListOf<Pair<Int, String?>>())
    /**
     * Every channel id seen at publish time, checked later against one expected channel.
     */
    private val channels = Collections.synchronizedSet(mutableSetOf<String?>())

    @Before
    fun listen() = GlobalBroker.subscribe(subscriber, CaptureEvent::class, CoroutineScope(Dispatchers.Unconfined), Dispatchers.Unconfined, false) {
        seen += it.type to shown()?.let { n -> channels += n.channelId; subText() }
    }

    @After
    fun tearDown() {
        GlobalBroker.unsubscribe(subscriber)
        TestSdk.reset()
        backend.stop()
    }

    private fun shown() = service?.let { shadowOf(it).lastForegroundNotification }
    private fun subText() = shown()!!.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString()
    /**
     * Reads the current state through the binder onBind returns.
     */
    private fun state() = (service!!.onBind(null) as CaptureService.RecordingBinder).captureEventType

    /** Builds the service as the system would on its first start or bind. */
    private fun createService() = Robolectric.buildService(CaptureService::class.java).also { service = it.get() }.create().get()

    /** Hands the service the commands started for it (bind intents carry no action). */
    private fun deliver() {
        while (true) {
            // Stops once no started intent is left; all are handed over with start id 1.
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.action != null) service!!.onStartCommand(intent, 0, 1)
        }
    }

    /** Lets [ms] of clock pass, then waits until [condition] holds (the timer ticks on its own thread). */
    private fun pass(ms: Long, condition: () -> Boolean) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
        // Delivering inside the poll hands the service commands started while waiting, not just
        // the ones queued before.
        TestSdk.waitUntil { deliver(); condition() }
    }

    /** The screen-capture grant as the system dialog returns it: a projection binder behind its extra. */
    private fun projectionResult(): Intent {
        // IMediaProjection is a hidden interface, reached by name; the proxy answers each call
        // with true, 0 or null by return type.
        val type = Class.forName("android.media.projection.IMediaProjection")
        val projection = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            when (method.returnType) { Boolean::class.javaPrimitiveType -> true; Int::class.javaPrimitiveType -> 0; else -> null }
        }
        // attachInterface makes a local lookup of the binder return the proxy directly, so code
        // reading the extra gets it without IPC.
        val binder = Binder().apply { attachInterface(projection as IInterface, type.name) }
        return Intent().putExtras(Bundle().apply { putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder) })
    }

    @Test
    fun theHostRecordsPausesResumesAndStopsAndTheVideoIsQueued() {
        app = TestSdk.startWithSession(backend, touchConfig)
        createService()
        // Binding to CaptureService now yields this instance's binder, so Literator talks to the
        // service the test built.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CaptureService::class.java), service!!.onBind(null))
        // Even with no time passing, this hands over the INIT command start sent.
        pass(0) { state() == CaptureService.STATE_NOT_IN_CAPTURE }

        Literator.startRecordingRequest()
        // startRecordingRequest opens LiteralActivityCapture; answering its result request with
        // RESULT_OK and the grant plays the user accepting the capture dialog.
        val activity = Robolectric.buildActivity(LiteralActivityCapture::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val ask = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, projectionResult())
        pass(0) { state() == CaptureService.STATE_IN_CAPTURE }
        // At 500 ms the text has no time yet; one more second shows 00:01.
        pass(500) { subText() == "Recording " }
        pass(1000) { subText() == "Recording 00:01" }

        // No clock passes while paused, so one second after resuming brings the count to 00:02.
        Literator.pauseRecording()
        pass(0) { state() == CaptureService.STATE_IN_CAPTURE_PAUSED }
        Literator.resumeRecording()
        pass(0) { state() == CaptureService.STATE_IN_CAPTURE }
        pass(1000) { subText() == "Recording 00:02" }
        Literator.stopRecording()
        // Waits on the trace rather than state(), because the assertion below needs the last
        // published event.
        pass(0) { seen.last().first == CaptureService.STATE_NOT_IN_CAPTURE }

        // Each state's notification is the one showing when the next state comes.
        assertEquals(
            listOf(0 to null, 1 to "Starting", 2 to "Ready", 3 to "Recording 00:01", 2 to "Paused ", 4 to "Recording 00:02",
                5 to "Stopping", 1 to "Stopping"),
            seen.toList()
        )
        // After stopping, the notification reads Ready again, as it did before recording.
        assertEquals("Ready", subText())
        // Adding the notification showing now covers the last state, which no later event
        // recorded.
        assertEquals(setOf("literal.media.projection"), channels + shown()!!.channelId)

        val db = getComponent<LiteralDatabase>()
        // Exactly one video row is saved; its id is kept for the checks below.
        val id = db.openHelper.readableDatabase.query("SELECT id FROM video_uploads").use { assertEquals(1, it.count); it.moveToFirst(); it.getString(0) }
        val row = runBlocking { db.videoUploadDao().findById(id) }!!
        // The row belongs to the session the SDK opened and has type video/mp4.
        assertEquals(getComponent<SessionComponent>().session!!.sessionId to "video/mp4", row.sessionId to row.fileType)
        // Each SyncWorker request is found by its class-name tag, and its input is read from
        // WorkManager's work database.
        val specs = WorkManager.getInstance(app).getWorkInfosByTag(SyncWorker::class.java.name).get()
            .map { WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(it.id.toString())!!.input }
        // One video sync is queued, and its data is the row id, which VideoUploadConnector looks
        // up to find the row.
        assertEquals(listOf(id), specs.filter { it.getString("literal_model") == "video" }.map { it.getString("literal_data") })
    }

    @Test
    fun closingWhileRecordingSavesTheVideoBeforeTheServiceStops() {
        app = TestSdk.startWithSession(backend, touchConfig)
        createService()
        // No bind in this test; commands go straight to onStartCommand.
        pass(0) { state() == CaptureService.STATE_NOT_IN_CAPTURE }
        // START with the grant under the service's extra key begins recording without going
        // through the capture activity.
        service!!.onStartCommand(Intent(CaptureService.START).putExtra("CaptureService.Extras.Key", projectionResult()), 0, 2)
        pass(500) { subText() == "Recording " }

        // CLOSE arrives mid-recording.
        service!!.onStartCommand(Intent(CaptureService.CLOSE), 0, 3)
        pass(0) { shadowOf(service).isStoppedBySelf }
        // The row is already stored once the service has stopped itself, so the video was saved
        // first.
        getComponent<LiteralDatabase>().openHelper.readableDatabase.query("SELECT id FROM video_uploads").use { assertEquals(1, it.count) }
    }

    @Test
    fun aStartWithoutASessionIsRefusedWithItsMessage() {
        var failed = false
        // A refused token leaves the SDK without a session for the whole test.
        app = TestSdk.start(backend, touchConfig, token = "wrong")
        Literator.setSessionCallback(object : LiteratorSessionCallback {
            override fun onSessionStarted() {}
            override fun onSessionFailed(failureReason: String) { failed = true }
        })
        TestSdk.waitUntil { failed }
        createService().onStartCommand(Intent(CaptureService.INIT), 0, 1)

        // Pause and stop are not moves out of "not in capture": ignored, nothing published.
        service!!.onStartCommand(Intent(CaptureService.PAUSE), 0, 2)
        service!!.onStartCommand(Intent(CaptureService.STOP), 0, 3)
        pass(0) { true }
        // Only the entries from creation and INIT are in the trace.
        assertEquals(listOf(0, 1), seen.map { it.first })

        service!!.onStartCommand(Intent(CaptureService.START).putExtra("CaptureService.Extras.Key", projectionResult()), 0, 4)
        // The refused start both publishes states and shows a toast, so the wait needs five
        // entries and a toast.
        pass(0) { seen.size == 5 && ShadowToast.getTextOfLatestToast() != null }
        // The toast is the app's session-not-ready string.
        assertEquals(app.getString(R.string.literal_service_capture_session_not_ready), ShadowToast.getTextOfLatestToast())
        // The refused start passes through states and returns to not in capture, with Ready
        // showing.
        assertEquals(listOf(0 to null, 1 to "Starting", 2 to "Ready", 4 to "Ready", 1 to "Stopping"), seen.toList())
        assertEquals("Ready", subText())
    }
}
