package unnamed;

import static ai.literal.core.capture.CaptureService.STATE_INIT;
import static ai.literal.core.capture.CaptureService.STATE_IN_CAPTURE;
import static ai.literal.core.capture.CaptureService.STATE_IN_CAPTURE_PAUSED;
import static ai.literal.core.capture.CaptureService.STATE_NOT_IN_CAPTURE;
import static ai.literal.core.capture.CaptureService.STATE_REQUESTED_NON_CAPTURE;
import static ai.literal.core.capture.CaptureService.STATE_SAVING_REQUEST;

/**
 * Allowed moves between CaptureService's states: INIT→NOT_IN_CAPTURE,
 * NOT_IN_CAPTURE→IN_CAPTURE, IN_CAPTURE→IN_CAPTURE_PAUSED|REQUESTED_NON_CAPTURE,
 * IN_CAPTURE_PAUSED→IN_CAPTURE|REQUESTED_NON_CAPTURE, REQUESTED_NON_CAPTURE→SAVING_REQUEST|NOT_IN_CAPTURE;
 * SAVING_REQUEST and unknown states allow none.
 */
public final class StateTransitions {

  public static final StateTransitions INSTANCE = new StateTransitions();

  // Returns whether moving from oldState to newState is allowed.
  public final boolean isValidTransition(int oldState, int newState) {
    switch (oldState) {
      case STATE_INIT:
        return newState == STATE_NOT_IN_CAPTURE;
      case STATE_NOT_IN_CAPTURE:
        return newState == STATE_IN_CAPTURE;
      case STATE_IN_CAPTURE:
        return newState == STATE_IN_CAPTURE_PAUSED || newState == STATE_REQUESTED_NON_CAPTURE;
      case STATE_IN_CAPTURE_PAUSED:
        return newState == STATE_IN_CAPTURE || newState == STATE_REQUESTED_NON_CAPTURE;
      case STATE_REQUESTED_NON_CAPTURE:
        // REQUESTED_NON_CAPTURE can go back to NOT_IN_CAPTURE, which allows a cycle. IN_CAPTURE
        // cannot move to itself.
        return newState == STATE_SAVING_REQUEST || newState == STATE_NOT_IN_CAPTURE;
      default:
        return false;
    }
  }

}
