/*
 * Adds capture-control buttons to a NotificationCompat.Builder. Each button's icon, label and
 * pending intent come from the given CaptureService.
 */
package unnamed

import ai.literal.core.R
import ai.literal.core.capture.CaptureService
import androidx.core.app.NotificationCompat

internal class NotificationActionBuilder(private val service: CaptureService) : (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        // The pause button is shown only when the service's settings allow it. Because it is added
        // before stop, it comes first in the action order, and stop is always present.
        if (service.settings.showPauseAction) {
            builder.addAction(
                R.drawable.literal_icon_pause,
                service.getString(R.string.literal_notification_capture_action_pause),
                service.pauseRecordingPendingIntent
            )
        }
        builder.addAction(
            R.drawable.literal_icon_stop,
            service.getString(R.string.literal_notification_capture_action_stop),
            service.stopRecordingPendingIntent
        )
    }
}
