/*
 * Runnable that, when run, passes the error's message to onSessionFailed on each callback in the
 * manager's callbacks collection, as that collection stands at run time.
 */
package unnamed;

import ai.literal.core.client.base.LiteratorSessionCallback;

public final class SessionFailedNotifier implements Runnable {

  public final SessionComponent manager;
  public final ApiSyncException error;

  public SessionFailedNotifier(SessionComponent manager, ApiSyncException error) {
    this.manager = manager;
    this.error = error;
  }

  @Override
  public final void run() {
    for (LiteratorSessionCallback callback : this.manager.callbacks) {
      callback.onSessionFailed(error.getErrorMessage());
    }
  }
}
