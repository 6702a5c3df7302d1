/*
 * Runnable that calls onSessionStarted on each callback in the manager's callbacks collection, as
 * that collection stands when run.
 */
package unnamed;

import ai.literal.core.client.base.LiteratorSessionCallback;

public final class SessionStartedNotifier implements Runnable {

  public final SessionComponent manager;

  public SessionStartedNotifier(SessionComponent manager) {
    this.manager = manager;
  }

  @Override
  public final void run() {
    for (LiteratorSessionCallback callback : this.manager.callbacks) {
      callback.onSessionStarted();
    }
  }
}
