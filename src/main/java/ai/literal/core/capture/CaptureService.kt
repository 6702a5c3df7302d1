/*
 * Runs a foreground service that drives a screen recording through intent actions (INIT, START,
 * PAUSE, RESUME, STOP, CLOSE) handled in onStartCommand. The current capture state is stored in
 * the RecordingBinder. Each assignment to it is published on the GlobalBroker through
 * CaptureEventTypeProperty. Before acting, requests are checked against StateTransitions with
 * cannotMoveTo, and the work then runs as coroutines in a scope that onDestroy cancels. After most
 * state changes, showNotification picks a notification for the new state and re-posts it with
 * startForeground. Stopping takes a RecordingResult from the recorder; saveRecording stores
 * complete, non-draft results in the database and queues them for sync.
 */
package ai.literal.core.capture

import ai.literal.core.client.base.LiteratorSessionCallback
import ai.literal.core.database.LiteralDatabase
import ai.literal.core.ui.capture.LiteralActivityCapture
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.media.MediaRecorder
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Surface
import android.view.WindowManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.AppScopes
import unnamed.CaptureNotificationActions
import unnamed.CaptureNotificationConfig
import unnamed.ControlListener
import unnamed.FeatureFlags
import unnamed.NotificationActionBuilder
import unnamed.RecordingNotificationIntentSetter
import unnamed.RecordingResult
import unnamed.ScreenCaptureSession
import unnamed.SessionComponent
import unnamed.StartCaptureRoutine
import unnamed.StateTransitions
import unnamed.SyncScheduler
import unnamed.VideoParams
import unnamed.VideoUpload
import unnamed.VideoRecorder
import unnamed.getComponent
import unnamed.getForegroundServiceCompat
import unnamed.showLongToast

/**
 * Service to handle video capture of the device screen
 */
class CaptureService : Service(), ControlListener, LiteratorSessionCallback {

    companion object {
        /**
         * startForeground is always called with this same id, so each call replaces the one
         * foreground notification instead of adding another.
         */
        const val NOTIFICATION_ID = 200

        /**
         * These action strings are matched in onStartCommand; an intent with any other action
         * makes it throw through error().
         */
        const val PAUSE = "CaptureService.Pause"

        const val STOP = "CaptureService.Stop"
        const val RESUME = "CaptureService.Resume"
        const val START = "CaptureService.Start"
        const val INIT = "CaptureService.Init"
        const val CLOSE = "CaptureService.Close"
        /**
         * Set as the action of the activity intent in startRecordingIntent, so the capture
         * activity can tell a capture request from a plain launch.
         */
        const val ACTION_ON_CAPTURE = "key.action.capture.requested"

        // capture states held by the binder
        const val STATE_INIT = 0
        /**
         * Whether a move between these states is allowed is decided by StateTransitions, not here.
         * STATE_SAVING_REQUEST is only set inside saveRecording.
         */
        const val STATE_NOT_IN_CAPTURE = 1
        const val STATE_IN_CAPTURE = 2
        const val STATE_IN_CAPTURE_PAUSED = 3
        const val STATE_REQUESTED_NON_CAPTURE = 4
        const val STATE_SAVING_REQUEST = 5
    }

    /**
     * All of these are assigned in onCreate; the nullable ones stay null until then.
     */
    internal var stopRecordingPendingIntent: PendingIntent? = null
    internal var pauseRecordingPendingIntent: PendingIntent? = null
    internal var resumeRecordingPendingIntent: PendingIntent? = null
    private lateinit var closeRecordingIntent: Intent
    internal var startRecordingIntent: PendingIntent? = null
    private lateinit var pauseRecordingIntent: Intent
    private lateinit var resumeRecordingIntent: Intent
    private lateinit var stopRecordingIntent: Intent

    /**
     * onBind returns this same instance to every client, so all bound clients read the one state
     * value.
     */
    internal val binder: RecordingBinder = RecordingBinder()

    private val handler: Handler = Handler(Looper.getMainLooper())

    internal val sessionManager: SessionComponent = getComponent<SessionComponent>()

    /**
     * Every coroutine launched by this class uses this scope. Cancelling it in onDestroy also
     * cancels any stop, save or start work still running.
     */
    private val scope: CoroutineScope = AppScopes.newScope()

    internal val settings: FeatureFlags = getComponent<FeatureFlags>()

    private val notificationFactory: CaptureNotificationConfig = getComponent<CaptureNotificationConfig>()

    /**
     * Recording parameters, including the rotation of the display
     */
    private val videoParams: VideoParams by lazy {
        // Read only once, on first access of videoParams; rotating the device later does not
        // change the recorded rotation.
        val display = (applicationContext.getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay
        val rotation =
            when (display.rotation) {
                Surface.ROTATION_0 -> 0
                // The Surface constant is turned into degrees, e.g. ROTATION_90 gives 90; an
                // unknown value falls back to 0.
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> 0
            }
        VideoParams(MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, rotation)
    }

    /**
     * Built on first use. The RecordingEventForwarder passes duration strings back to
     * showNotification, so the running notification shows the elapsed time.
     */
    internal val recorder: ScreenCaptureSession by lazy {
        val recorder = VideoRecorder(videoParams, this)
        ScreenCaptureSession(applicationContext, recorder, RecordingEventForwarder(this))
    }

    /**
     * Shows [message], stops the recording and deletes its file
     *
     */
    suspend fun finishRecording(message: String) {
        // Discards rather than saves. It does not consult cannotMoveTo and sets both states
        // directly, so it ends in STATE_NOT_IN_CAPTURE from any state.
        applicationContext.showLongToast(message, handler)
        val recording = recorder.stopCapture()
        recording.localPath?.let {
            val videoFile = File(it)
            if (videoFile.exists()) videoFile.delete()
        }
        // Passing through the stopping state first publishes two events on the broker and briefly
        // shows the stopping notification before the inactive one.
        binder.captureEventType = STATE_REQUESTED_NON_CAPTURE
        showNotification()

        binder.captureEventType = STATE_NOT_IN_CAPTURE
        showNotification()
    }

    /**
     * Stops any ongoing recording
     */
    override fun onStart() {
        stopRecording()
    }

    /**
     * Stops any ongoing recording
     */
    override fun onStop() = stopRecording()

    /**
     * Stores a complete, non-draft recording in the DB and queues it for sync
     * @param result RecordingResult
     */
    suspend fun saveRecording(result: RecordingResult) {
        // Anything incomplete, a draft, or missing its local path, capture time or session id is dropped
        // silently and the state is left unchanged.
        if (!result.complete || result.localPath == null || result.capturedAt == null || result.sessionId == null || result.isDraft) return
        // No showNotification follows this, so the stopping notification stays visible until
        // stopRecording sets STATE_NOT_IN_CAPTURE.
        binder.captureEventType = STATE_SAVING_REQUEST
        val db = getComponent<LiteralDatabase>()
        val dao = db.videoUploadDao()
        // The random id becomes the row key and is also the id handed to enqueueSync, linking the
        // sync job to this row.
        val record = VideoUpload(
            UUID.randomUUID().toString(),
            result.videoParams.mimeType,
            result.localPath,
            result.capturedAt,
            result.sessionId,
            result.endedAt
        ).apply {
            // Marked new, so the sync uploads it.
            isNew = true
        }
        // The row is inserted before the sync is queued, so the job can find it.
        dao.insert(record)
        //start sync of the saved item
        getComponent<SyncScheduler>().enqueueSync("video", record.id)
    }

    /**
     * Stops any ongoing recording, triggers save
     */
    fun stopRecording() {
        // The check runs on the caller's thread before the coroutine starts; the state only
        // changes once the coroutine runs.
        if (cannotMoveTo(STATE_REQUESTED_NON_CAPTURE)) return
        scope.launch {
            binder.captureEventType = STATE_REQUESTED_NON_CAPTURE
            showNotification()
            val recordingResult = recorder.stopCapture()
            // Whether or not saveRecording stores the result, the state below still ends at
            // STATE_NOT_IN_CAPTURE.
            saveRecording(recordingResult)
            binder.captureEventType = STATE_NOT_IN_CAPTURE
            showNotification()
        }
    }

    /**
     * Binder that holds the current capture state
     * @property captureEventType Int
     */
    class RecordingBinder : Binder() {
        /**
         * ObservableProperty calls afterChange on every assignment, so writing the same value
         * again still publishes a CaptureEvent.
         */
        var captureEventType by CaptureEventTypeProperty(STATE_INIT)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        //set start activity intent
        val openLiteralIntent = Intent(applicationContext, LiteralActivityCapture::class.java)
        PendingIntent.getActivity(this, 0, openLiteralIntent, 0)
        //set start capture intent
        startRecordingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(applicationContext, LiteralActivityCapture::class.java)
                .apply { action = ACTION_ON_CAPTURE },
            0
        )
        //set stop capture intent
        stopRecordingIntent = Intent(applicationContext, CaptureService::class.java).apply {
            action = STOP
        }
        // All these PendingIntents share request code 0. They stay distinct because their actions
        // differ, and the action is part of Intent equality.
        stopRecordingPendingIntent = application.getForegroundServiceCompat(
            0,
            stopRecordingIntent,
            0
        )
        //set pause capture intent
        pauseRecordingIntent = Intent(applicationContext, CaptureService::class.java).apply {
            action = PAUSE
        }
        pauseRecordingPendingIntent =
            application.getForegroundServiceCompat(0, pauseRecordingIntent, 0)
        //set resume capture intent
        resumeRecordingIntent =
            Intent(applicationContext, CaptureService::class.java).apply { action = RESUME }
        resumeRecordingPendingIntent =
            application.getForegroundServiceCompat(0, resumeRecordingIntent, 0)
        //set close capture intent
        closeRecordingIntent = Intent(applicationContext, CaptureService::class.java).apply {
            action = CLOSE
        }
        application.getForegroundServiceCompat(0, closeRecordingIntent, 0)

        //attach the service to the current capture session
        sessionManager.addListener(this)

        //set capture state and init notification
        binder.captureEventType = STATE_INIT
        // With STATE_INIT this posts the basic notification through startForeground as soon as the
        // service is created.
        showNotification()

    }

    override fun onDestroy() {
        // Pending coroutines are cancelled before the service stops listening to the session
        // manager.
        scope.cancel()
        sessionManager.removeListener(this)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent is ignored. START_NOT_STICKY means the system will not recreate the
        // service just to redeliver a null intent.
        if (intent == null) return START_NOT_STICKY
        when (intent.action) {
            // INIT sets the idle state without a transition check.
            INIT -> {
                binder.captureEventType = STATE_NOT_IN_CAPTURE
                showNotification()
            }
            START -> {
                // StartCaptureRoutine sets the state and ends the capture on failure; the
                // notification shows the state it left once the capture is actually running.
                if (cannotMoveTo(STATE_IN_CAPTURE)) return START_NOT_STICKY
                scope.launch {
                    StartCaptureRoutine(this@CaptureService, intent).run()
                    showNotification()
                }
            }
            PAUSE -> {
                // Pausing also needs the insightsViaTouchEvent flag; without it the request is
                // dropped. The recorder is paused before the state and notification change.
                if (cannotMoveTo(STATE_IN_CAPTURE_PAUSED) || !settings.insightsViaTouchEvent) return START_NOT_STICKY
                scope.launch {
                    recorder.pause()
                    binder.captureEventType = STATE_IN_CAPTURE_PAUSED
                    showNotification()
                }
            }
            RESUME -> {
                // Same flag and ordering as PAUSE: the recorder resumes first, then the state
                // returns to STATE_IN_CAPTURE.
                if (cannotMoveTo(STATE_IN_CAPTURE) || !settings.insightsViaTouchEvent) return START_NOT_STICKY
                scope.launch {
                    recorder.resume()
                    binder.captureEventType = STATE_IN_CAPTURE
                    showNotification()
                }
            }
            STOP -> stopRecording()
            CLOSE -> scope.launch {
                // A recording in progress is stopped and saved as STOP does, so its projection and
                // recorder do not outlive the service; then the notification goes and the service
                // stops.
                if (!cannotMoveTo(STATE_REQUESTED_NON_CAPTURE)) saveRecording(recorder.stopCapture())
                stopForeground(true)
                stopSelf()
            }
            else -> error("Unexpected action received: ${intent.action}")
        }
        // START_NOT_STICKY tells the system not to restart this service on its own after killing
        // it.
        return START_NOT_STICKY
    }

    override fun onSessionStarted() {

    }

    override fun onSessionFailed(failureReason: String) {

    }

    /**
     * Reads the binder's current state and asks StateTransitions whether moving to state is valid.
     * It returns true when the move is not allowed.
     */
    fun cannotMoveTo(state: Int): Boolean {
        return !StateTransitions.INSTANCE.isValidTransition(binder.captureEventType, state)
    }

    /**
     * Instantiates notification based on state of capture
     */
    fun showNotification(duration: String? = null) {
        // A duration is only shown in the capture and paused states, and null becomes an empty
        // string. STATE_NOT_IN_CAPTURE and STATE_SAVING_REQUEST both fall through to the inactive
        // notification, where any duration passed in is ignored.
        when (binder.captureEventType) {
            STATE_IN_CAPTURE -> {
                notificationFactory.buildWithDuration(
                    duration ?: "",
                    NotificationActionBuilder(this)
                )
            }
            STATE_IN_CAPTURE_PAUSED -> {
                notificationFactory.buildPaused(
                    duration ?: "",
                    CaptureNotificationActions(this)
                )
            }
            STATE_REQUESTED_NON_CAPTURE -> {
                notificationFactory.buildStopping()
            }
            STATE_INIT -> {
                notificationFactory.build()
            }
            else -> {
                notificationFactory.buildInactive(RecordingNotificationIntentSetter(this))
            }
        }.apply {
            // The built notification is posted through startForeground each time, which keeps the
            // service in the foreground while the content changes.
            startForeground(NOTIFICATION_ID, this)
        }
    }
}
