/*
 * Starts the capture service as a foreground service with its init action, then posts the owner's
 * session-started callback to the main thread handler and logs the start.
 */
package unnamed

import ai.literal.core.capture.CaptureService
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.startCaptureCoroutine(owner: SessionComponent) {
    val service = ComponentLocator.getContext()
    val intent = Intent(service, CaptureService::class.java).apply {
        action = "CaptureService.Init"
    }
    ContextCompat.startForegroundService(service, intent)
    owner.mainThreadHandler.post(owner.notifySessionStarted)
    Log.d("Literator", "Session successfully started. You should see a new notification to start a recording.")
}
