/*
 * When applied to a NotificationCompat.Builder, it styles the successful-upload notice with the
 * helper's green color, success title and text, and a check-circle icon.
 */
package unnamed

import ai.literal.core.R
import androidx.core.app.NotificationCompat

class UploadSuccessNotifier(private val notificationHelper: CaptureNotificationHelper) :
    (NotificationCompat.Builder) -> Unit {

    override fun invoke(builder: NotificationCompat.Builder) {
        builder.color = notificationHelper.greenColor
        builder.setColorized(true)
        builder.setSilent(true)
        builder.setContentTitle(ComponentLocator.getContext().getString(R.string.literal_video_upload_notifier_success_title))
        builder.setContentText(ComponentLocator.getContext().getString(R.string.literal_video_upload_notifier_text_success_title))
        // Auto-cancel removes the notice once it is tapped, and setShowWhen(false) hides the
        // timestamp beside it.
        builder.setAutoCancel(true)
        builder.setShowWhen(false)
        builder.setLocalOnly(true)
        builder.setOnlyAlertOnce(true)
        builder.setSmallIcon(R.drawable.literal_icon_check_circle_outline)
    }
}
