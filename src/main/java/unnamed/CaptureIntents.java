/*
 * Holds the application Context and SessionComponent, looked up from ComponentRegistry, as
 * class-level constants, together with four ready-built Intents. One Intent opens
 * LiteralActivityCapture with a capture-request action, and the other three are addressed to
 * CaptureService with pause, resume and stop actions. Everything is built once, the first time the
 * class is touched, so both components must be registered in ComponentRegistry before then. The
 * Intent objects are shared by every caller.
 */
package unnamed;

import ai.literal.core.capture.CaptureService;
import ai.literal.core.ui.capture.LiteralActivityCapture;

import android.content.Context;
import android.content.Intent;

public final class CaptureIntents {

  public static final CaptureIntents instance = new CaptureIntents();

  public static final Context context;

  public static final SessionComponent sessionManager;

  public static final Intent captureIntent;

  public static final Intent pauseIntent;

  public static final Intent resumeIntent;

  public static final Intent stopIntent;

  static {
    // A missing registration throws here, during static initialisation, so the class fails to load
    // and every later use of it fails as well.
    Context foundContext = (Context) ComponentRegistry.components.get(Context.class);
    if (foundContext == null) {
      throw new IllegalStateException("Component '" + Context.class + "' could not be found");
    }
    context = foundContext;
    SessionComponent foundManager = (SessionComponent) ComponentRegistry.components.get(SessionComponent.class);
    if (foundManager == null) {
      throw new IllegalStateException("Component '" + SessionComponent.class + "' could not be found");
    }
    sessionManager = foundManager;

    captureIntent = new Intent(context, LiteralActivityCapture.class);
    captureIntent.setAction("key.action.capture.requested");
    // NEW_TASK is required to start an activity from the non-activity Context held here.
    captureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    pauseIntent = new Intent(context, CaptureService.class);
    pauseIntent.setAction("CaptureService.Pause");

    resumeIntent = new Intent(context, CaptureService.class);
    resumeIntent.setAction("CaptureService.Resume");

    stopIntent = new Intent(context, CaptureService.class);
    stopIntent.setAction("CaptureService.Stop");
  }

}
