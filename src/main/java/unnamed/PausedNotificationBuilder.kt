/*
 * Styles a NotificationCompat.Builder as the paused-capture notification. The title holds the long
 * paused description, the sub-text joins the short paused label and the given suffix with a space,
 * and the notification is green, colorized, ongoing and local-only.
 */
package unnamed

import ai.literal.core.R
import androidx.core.app.NotificationCompat

internal class PausedNotificationBuilder(
    private val config: CaptureNotificationConfig,
    private val statusSuffix: String,
    private val customizer: (NotificationCompat.Builder) -> Unit
) : (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.setAllowSystemGeneratedContextualActions(false)
        builder.setContentTitle(ComponentLocator.getContext().getString(R.string.literal_notification_capture_content_paused_long_description))
        // Clearing the content text on this builder leaves only the title and sub-text visible.
        builder.setContentText(null)
        builder.setSubText("${ComponentLocator.getContext().getString(R.string.literal_notification_capture_content_paused)} $statusSuffix")
        builder.setSmallIcon(R.drawable.literal_ic_baseline_fiber_smart_record_24)
        builder.setLargeIcon(config.beeBitmap)
        builder.setShowWhen(false)
        builder.setAutoCancel(false)
        builder.setColor(config.greenColor)
        builder.setColorized(true)
        builder.setLocalOnly(true)
        builder.setOngoing(true)
        // The customizer runs last, so it can add actions or override any field set above.
        customizer.invoke(builder)
    }
}
