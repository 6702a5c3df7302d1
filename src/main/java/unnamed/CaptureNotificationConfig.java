package unnamed;

import ai.literal.core.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Builds capture notification colours and icon; needs Context and NotificationController
 * registered first, or construction throws.
 */
public final class CaptureNotificationConfig {

  /**
   * Field initializers run before the constructor body, so the Context lookup happens first.
   */
  public final int blueColor = ContextCompat.getColor(this.getContext(), R.color.literal_blue);

  public final int redColor = ContextCompat.getColor(this.getContext(), R.color.literal_red);

  public final int greenColor = ContextCompat.getColor(this.getContext(), R.color.literal_green);

  public final int orangeColor = ContextCompat.getColor(this.getContext(), R.color.literal_orange);

  public final Bitmap beeBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.literal_bee);

  public CaptureNotificationConfig() {
    // Notification channels exist only from API 26; older versions skip channel creation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationController controller = this.getNotificationChannelManager();
      // Low importance, and vibration is also turned off for this channel.
      NotificationChannel channel = new NotificationChannel("literal.media.projection",
          this.getContext().getString(R.string.literal_notification_channel_capture_name), NotificationManager.IMPORTANCE_LOW);
      channel.setDescription(this.getContext().getString(R.string.literal_notification_channel_capture_description));
      channel.enableVibration(false);
      controller.createNotificationChannel(channel);
    }
  }

  /** The initializing notification. */
  @NotNull
  public Notification build() {
    return this.build(new NotificationConfigurer(this));
  }

  /** The recording notification with its elapsed time; extra adds its actions. */
  @NotNull
  public Notification buildWithDuration(@NotNull String duration, @NotNull Function1<? super NotificationCompat.Builder, Unit> extra) {
    return this.build(new ActiveCaptureNotification(this, duration, extra));
  }

  /** The paused notification with its elapsed time; extra adds its actions. */
  @NotNull
  public Notification buildPaused(@NotNull String duration, @NotNull Function1<? super NotificationCompat.Builder, Unit> extra) {
    return this.build(new PausedNotificationBuilder(this, duration, extra));
  }

  /** The notification shown while the capture stops. */
  @NotNull
  public Notification buildStopping() {
    return this.build(new StoppingCaptureNotification(this));
  }

  /** The idle notification; extra sets what a tap does. */
  @NotNull
  public Notification buildInactive(@NotNull Function1<? super NotificationCompat.Builder, Unit> extra) {
    return this.build(new InactiveNotificationBuilder(this, extra));
  }

  /** Applies setup to a builder on the capture channel. */
  @NotNull
  private Notification build(@NotNull Function1<? super NotificationCompat.Builder, Unit> setup) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getContext(), "literal.media.projection");
    setup.invoke(builder);
    return builder.build();
  }

  public int resolveDefaultIcon() {
    return getNotificationIcon(this);
  }

  /**
   * Requires FeatureFlags to be registered; otherwise throws IllegalStateException. The config
   * argument is unused.
   */
  public static final int getNotificationIcon(CaptureNotificationConfig config) {
    Class<?> cls = FeatureFlags.class;
    FeatureFlags options;
    if ((options = (FeatureFlags) ComponentRegistry.components.get(cls)) != null) {
      int icon;
      // -1 means no custom icon was configured.
      if ((icon = options.notificationIconRes) == -1) {
        icon = R.drawable.literal_ic_baseline_fiber_smart_record_24;
      }
      return icon;
    }
    throw new IllegalStateException("Component '" + cls + "' could not be found");
  }

  @NotNull
  public NotificationController getNotificationChannelManager() {
    return ComponentLocator.getNotificationChannelManager();
  }

  @NotNull
  public Context getContext() {
    return ComponentLocator.getContext();
  }
}
