/*
 * Fetches the system NotificationManager once at construction and sends every channel creation and
 * notification through it; posting again with an id already shown replaces that notification.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/**
 * Creates the SDK's notification channels and posts its notifications.
 */
class NotificationController(context: Context) {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createNotificationChannel(channel: NotificationChannel) = manager.createNotificationChannel(channel)

    fun notify(id: Int, notification: Notification) = manager.notify(id, notification)
}
