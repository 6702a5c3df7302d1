/*
 * Looks up the NotificationController and the Android Context in ComponentRegistry by their class
 * keys. When either one is not registered, it throws an IllegalStateException that names the
 * class.
 */
package unnamed;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class ComponentLocator {

    @NotNull
    public static NotificationController getNotificationChannelManager() {
      Class<?> cls = NotificationController.class;
      Object component = ComponentRegistry.components.get(cls);
      if (component == null) {
        throw new IllegalStateException("Component '" + cls + "' could not be found");
      } else {
        // The cast assumes that the entry stored under this key is an instance of that class.
        return (NotificationController)component;
      }
    }

    @NotNull
    public static Context getContext() {
      Class<?> cls = Context.class;
      Object component = ComponentRegistry.components.get(cls);
      if (component == null) {
        throw new IllegalStateException("Component '" + cls + "' could not be found");
      } else {
        return (Context)component;
      }
    }

}
