/*
 * Resolves three colours once, at construction. On Android 8.0 or later it also registers the
 * high-importance upload notification channel with vibration turned off. The Context and the
 * notification controller are fetched from ComponentLocator on each getter call rather than
 * cached, so ComponentLocator must be ready before the constructor runs.
 */
package unnamed;

import ai.literal.core.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

public final class CaptureNotificationHelper {

    public final int blueColor;

    public final int redColor;

    public final int greenColor;

    public CaptureNotificationHelper() {
        super();

        // The colours are read into final ints once, so an existing instance keeps the values it
        // resolved at construction.
        this.blueColor = ContextCompat.getColor(this.getContext(), R.color.literal_blue);
        this.redColor = ContextCompat.getColor(this.getContext(), R.color.literal_red);
        this.greenColor = ContextCompat.getColor(this.getContext(), R.color.literal_green);

        // Notification channels exist only from API 26, so older versions skip this block and get
        // no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationController manager = this.getNotificationManager();
            NotificationChannel channel =
                    new NotificationChannel("literal.network.upload",
                            this.getContext().getString(R.string.literal_notification_channel_upload_name),
                            NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(this.getContext().getString(R.string.literal_notification_channel_upload_description));
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }
    }

    @NotNull
    public NotificationController getNotificationManager() {
        return ComponentLocator.getNotificationChannelManager();
    }

    @NotNull
    public Context getContext() {
        return ComponentLocator.getContext();
    }

}
