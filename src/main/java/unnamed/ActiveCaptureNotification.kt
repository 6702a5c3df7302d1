/*
 * Builds the ongoing, colorized notification shown while a capture runs. It uses the shared icon,
 * bitmap and red color, plus a subtext made of the localized "active" label followed by the
 * caller's detail.
 */
package unnamed

import ai.literal.core.R
import androidx.core.app.NotificationCompat

/**
 * Configures the notification shown while a capture is active.
 */
internal class ActiveCaptureNotification(
    private val notifications: CaptureNotificationConfig,
    private val detail: String,
    private val extraSetup: (NotificationCompat.Builder) -> Unit
) : (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.apply {
            setAllowSystemGeneratedContextualActions(false)
            setContentTitle(
                ComponentLocator.getContext().getString(
                    R.string.literal_notification_capture_content_active_long_description
                )
            )
            setContentText(null)
            // The label and detail are joined with one space, so an empty detail leaves a trailing
            // space.
            setSubText(
                ComponentLocator.getContext().getString(R.string.literal_notification_capture_content_active) + ' ' + detail
            )
            setSmallIcon(notifications.resolveDefaultIcon())
            setLargeIcon(notifications.beeBitmap)
            setShowWhen(false)
            setAutoCancel(false)
            setColor(notifications.redColor)
            setColorized(true)
            setLocalOnly(true)
            setOngoing(true)
            // Indeterminate is true, so the bar animates without showing a level, and the 100 and
            // 50 values have no visible effect.
            setProgress(100, 50, true)
            // Runs last, so the caller's setup can override any setting above.
            extraSetup(this)
        }
    }
}
