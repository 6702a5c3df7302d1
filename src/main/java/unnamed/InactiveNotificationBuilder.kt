/*
 * Sets up a builder for the inactive capture notification: fixed title and subtext from string
 * resources, the owner's icon, bitmap and color, colorized, ongoing and never auto-cancelled. The
 * caller's extra configuration runs last, so it can add actions or override any of these settings.
 */
package unnamed

import ai.literal.core.R
import androidx.core.app.NotificationCompat

internal class InactiveNotificationBuilder(private val owner: CaptureNotificationConfig, private val extraConfig: (NotificationCompat.Builder) -> Unit) : Function1<NotificationCompat.Builder, Unit> {
  override fun invoke(builder: NotificationCompat.Builder): Unit = with(builder) {
    setAllowSystemGeneratedContextualActions(false)
    setContentTitle(ComponentLocator.getContext().getString(R.string.literal_notification_capture_content_inactive_long_description))
    // Clears any content text already set on this builder.
    setContentText(null)
    setSubText(ComponentLocator.getContext().getString(R.string.literal_notification_capture_content_inactive))
    setSmallIcon(owner.resolveDefaultIcon())
    setLargeIcon(owner.beeBitmap)
    setShowWhen(false)
    setAutoCancel(false)
    setColor(owner.blueColor)
    setColorized(true)
    setLocalOnly(true)
    setOngoing(true)

    extraConfig.invoke(this)
  }
}
