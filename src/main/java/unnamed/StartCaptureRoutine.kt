/*
 * Starts recording for a capture service: it marks the binder as in capture, waits for a session,
 * then starts the recorder with the nested Intent stored in the launch intent's extras. Each
 * failure, including a missing session, ends through finishRecording with a message for the user.
 */
package unnamed

import ai.literal.core.R
import ai.literal.core.capture.CaptureService
import ai.literal.core.model.Session
import android.content.Intent
import android.util.Log
import java.io.IOException

/**
 * @property service: the capture service
 * @property intent: intent whose extras carry the capture intent
 */
internal class StartCaptureRoutine(private val service: CaptureService, private val intent: Intent) {

  suspend fun run() {
    // Set before the session wait, so the binder reports capture even while the session is still
    // pending or if starting later fails.
    service.binder.captureEventType = CaptureService.STATE_IN_CAPTURE
    val session: Session? = service.sessionManager.awaitSession()
    val sessionId = session?.sessionId
    if (sessionId != null) {
      try {
        service.recorder.startCapture(sessionId, intent.getParcelableExtra<Intent>("CaptureService.Extras.Key")!!)
      } catch (e: AudioSourceException) {
        service.finishRecording("Unable to capture. Audio source failed.")
      } catch (e: RecorderStartException) {
        Log.w("Literator", "Failed to start recorder. Ensure the device is supported.")
        service.finishRecording("Failed to start recorder. Please try again")
      } catch (e: IOException) {
        Log.w("Literator", "Failed to start recorder due to IO error. Settings might be unsupported.")
        service.finishRecording("Failed to start recorder. Please try again")
      } catch (e: Exception) {
        Log.w("Literator", "Unknown failure. MediaRecorder could not be setup")
        service.finishRecording("Unknown failure. Please try again")
      }
    } else {
      service.finishRecording(service.getString(R.string.literal_service_capture_session_not_ready))
    }
  }
}
