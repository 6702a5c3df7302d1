/*
 * Makes tapping the notification send the capture service's start-recording intent. It can be
 * passed wherever a builder-configuring function is expected.
 */
package unnamed

import ai.literal.core.capture.CaptureService
import androidx.core.app.NotificationCompat

class RecordingNotificationIntentSetter(private val service: CaptureService) :
    (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.setContentIntent(service.startRecordingIntent)
    }
}
