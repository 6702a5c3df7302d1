/*
 * When applied to a NotificationCompat.Builder, it makes that builder the failed-upload notice,
 * with a red colorized background, failure title and text, and the upload icon.
 */
package unnamed

import ai.literal.core.R
import androidx.core.app.NotificationCompat

class UploadFailedNotifier(private val notificationHelper: CaptureNotificationHelper): (NotificationCompat.Builder) ->  Unit {

    override fun invoke(builder: NotificationCompat.Builder) {
        builder.color = notificationHelper.redColor
        builder.setColorized(true)
        // Silent and alert-once keep repeated posts of this notice quiet, and local-only keeps it
        // from being bridged to other devices.
        builder.setSilent(true)
        builder.setContentTitle(ComponentLocator.getContext().getString(R.string.literal_video_upload_notifier_failed_title))
        builder.setContentText(ComponentLocator.getContext().getString(R.string.literal_video_upload_notifier_text_failed_title))
        builder.setAutoCancel(true)
        builder.setShowWhen(false)
        builder.setLocalOnly(true)
        builder.setOnlyAlertOnce(true)
        builder.setSmallIcon(R.drawable.literal_icon_upload)
    }
}
