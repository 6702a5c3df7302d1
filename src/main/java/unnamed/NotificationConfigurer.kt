/*
 * Fills a notification builder with the fixed look of a capture that is still starting: an
 * initializing title and subtext from string resources, the owner's icon, bitmap and colour, and
 * no timestamp.
 */
package unnamed

import ai.literal.core.R
import androidx.core.app.NotificationCompat

/** Simple lambda used to mutate the notification builder configuration */
internal class NotificationConfigurer(private val owner: CaptureNotificationConfig) : (NotificationCompat.Builder) -> Unit {
  override fun invoke(builder: NotificationCompat.Builder) {
    builder.setAllowSystemGeneratedContextualActions(false)
    builder.setContentText(null)
    builder.setContentTitle(ComponentLocator.getContext().getString(R.string.literal_notification_capture_content_initializing_long_description))
    builder.setSubText(ComponentLocator.getContext().getString(R.string.literal_notification_capture_content_initializing))
    builder.setSmallIcon(owner.resolveDefaultIcon())
    builder.setLargeIcon(owner.beeBitmap)
    builder.setShowWhen(false)
    builder.setAutoCancel(false)
    builder.setColor(owner.blueColor)
    builder.setColorized(true)
    builder.setLocalOnly(true)
    // Ongoing and not auto-cancelled, so the user cannot swipe or tap it away while it is shown.
    builder.setOngoing(true)
  }
}
