/*
 * Builder callback that configures a silent, ongoing upload notification that is colorized blue,
 * titled with the progress value, and shows a determinate progress bar.
 */
package unnamed

import ai.literal.core.R
import androidx.core.app.NotificationCompat

internal class UploadProgressNotification(
    private val owner: CaptureNotificationHelper,
    private val progress: Int
) : (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.apply {
            setColor(owner.blueColor)
            setColorized(true)
            setSound(null)
            setContentTitle(ComponentLocator.getContext().getString(R.string.literal_video_upload_notifier_uploading_title, progress))
            setAutoCancel(false)
            setShowWhen(false)
            setLocalOnly(true)
            setOnlyAlertOnce(true)
            setOngoing(true)
            // Max is 100, so progress acts as a percentage: 40 fills 40 of 100, with indeterminate
            // mode off.
            setProgress(100, progress, false)
            setSmallIcon(R.drawable.literal_icon_upload)
        }
    }
}
