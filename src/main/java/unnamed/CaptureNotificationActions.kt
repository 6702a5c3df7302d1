/*
 * Adds resume and stop buttons to a capture notification, each firing the matching pending intent
 * that CaptureService exposes. As a Function1 it can be passed wherever a builder-configuring
 * lambda is expected, such as InactiveNotificationBuilder's extra configuration.
 */
package unnamed

import ai.literal.core.R
import ai.literal.core.capture.CaptureService
import androidx.core.app.NotificationCompat

internal class CaptureNotificationActions(private val service: CaptureService) : Function1<NotificationCompat.Builder, Unit> {
  override fun invoke(builder: NotificationCompat.Builder) {
    with(builder) {
      // Buttons appear in the order they are added, resume before stop.
      addAction(
        R.drawable.literal_ic_baseline_play_arrow_24,
        service.getString(R.string.literal_notification_capture_action_resume),
        service.resumeRecordingPendingIntent
      )
      addAction(
        R.drawable.literal_ic_baseline_stop_24,
        service.getString(R.string.literal_notification_capture_action_stop),
        service.stopRecordingPendingIntent
      )
    }
  }
}
