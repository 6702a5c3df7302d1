package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.util.DisplayMetrics
import android.view.WindowManager
import kotlinx.coroutines.delay

/**
 * Manages the lifecycle of a single screen recording session, including
 * MediaProjection ownership, VirtualDisplay surface attachment, the elapsed-time
 * timer, and cleanup.
 */
class ScreenCaptureSession(
    private val applicationContext: Context,
    private val recorder: ProjectionController,
    eventCallback: (String) -> Unit
)  {

    /** Underlying MediaProjection obtained from [MediaProjectionManager]. */
    private var mediaProjection: MediaProjection? = null

    /** Virtual display bound to the recorder surface while the session is active. */
    private var virtualDisplay: VirtualDisplay? = null

    /** Timer for the active session, reporting through the event callback. */
    private val timer = RecordingTimerThread(eventCallback)

    /** Whether the session is currently active (projection + display are running). */
    private var active = false

    suspend fun startCapture(sessionId: String, intent: Intent): Boolean {
        // A second start while active is refused, so the first projection and display are never
        // orphaned.
        if (active) return false
        // Stops the recorder before a new surface is created for it.
        recorder.stop()

        val metricsDisplay = DisplayMetrics()
        val wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Real metrics include system bars, so the virtual display matches the full physical
        // screen.
        wm.defaultDisplay.getRealMetrics(metricsDisplay)
        //Create media projection
        val projectionManager = getComponent<MediaProjectionManager>()
        val mediaProjection: MediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK,  intent)
        // Stored before the display exists so setActive(false) can still stop it.
        this.mediaProjection = mediaProjection
        // Android 14 gives no virtual display to a projection without a callback.
        mediaProjection.registerCallback(object : MediaProjection.Callback() {}, null)
        //Create virtual display
        val surface = recorder.createSurface(applicationContext, metricsDisplay)
        val virtualDisplay: VirtualDisplay = mediaProjection.createVirtualDisplay(
            "Example Session",
            metricsDisplay.widthPixels,
            metricsDisplay.heightPixels, metricsDisplay.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null
        )
        this.virtualDisplay = virtualDisplay
        // Gives the display a moment to attach to the surface before the session is marked active.
        delay(500)
        recorder.setSessionId(sessionId)
        setActive(true)
        return true
    }

    suspend fun pause(): Boolean {
        // The timer pauses only when the recorder did.
        val paused = recorder.pause()
        if (paused) {
            timer.pause()
        }
        return paused
    }

    suspend fun resume(): Boolean {
        // The timer only restarts when the recorder was paused.
        val resumed = recorder.resume()
        if (resumed) {
            timer.start()
        }
        return resumed
    }

    suspend fun stopCapture(): RecordingResult {
        // Stops the timer first so it cannot fire while the result is being prepared.
        timer.stop()
        val result = recorder.prepareCapture()
        // Tear down capture resources
        setActive(false)
        return result
    }

    /**
     * True restarts the timer from zero; false stops projection and display, clears both
     * references and restarts the recorder.
     */
    fun setActive(value: Boolean) {
        active = value
        if (active) {
            timer.stop()
            timer.start()
        } else {
            // Null-safe calls make a repeated false call a no-op for the projection and display.
            mediaProjection?.stop()
            virtualDisplay?.release()
            mediaProjection = null
            virtualDisplay = null
            timer.stop()
            recorder.start()
        }
    }
}
