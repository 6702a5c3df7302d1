/*
 * Builds the ongoing notification shown while a capture stops. It uses the same layout as the
 * active one but an orange color and a stopping label with no detail. It has no extra setup hook,
 * so callers cannot add actions or intents.
 */
package unnamed

import ai.literal.core.R
import androidx.core.app.NotificationCompat

/**
 * Configures the notification shown while the capture is stopping.
 */
internal class StoppingCaptureNotification(
    private val notifications: CaptureNotificationConfig
) : (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.apply {
            setAllowSystemGeneratedContextualActions(false)
            setContentTitle(
                ComponentLocator.getContext().getString(
                    R.string.literal_notification_capture_content_stopping_long_description
                )
            )
            setContentText(null)
            // Only the localized stopping label is shown; unlike the active notification, no
            // detail is appended.
            setSubText(
                ComponentLocator.getContext().getString(R.string.literal_notification_capture_content_stopping)
            )
            setSmallIcon(notifications.resolveDefaultIcon())
            setLargeIcon(notifications.beeBitmap)
            setShowWhen(false)
            setAutoCancel(false)
            setColor(notifications.orangeColor)
            setColorized(true)
            setLocalOnly(true)
            setOngoing(true)
            // The bar is indeterminate, so the 100 and 50 values are not shown.
            setProgress(100, 50, true)
        }
    }
}
