package unnamed;

/**
 * Allowed state moves: 0→1, 1→2, 2→3|4, 3→2|4, 4→5|1; state 5 and unknown states allow none.
 */
public final class StateTransitions {

  public static final StateTransitions INSTANCE = new StateTransitions();

  // Returns whether moving from oldState to newState is allowed.
  public final boolean isValidTransition(int oldState, int newState) {
    switch (oldState) {
      case 0:
        return newState == 1;
      case 1:
        return newState == 2;
      case 2:
        return newState == 3 || newState == 4;
      case 3:
        return newState == 2 || newState == 4;
      case 4:
        // State 4 can go back to 1, which allows a cycle. State 2 cannot move to itself.
        return newState == 5 || newState == 1;
      default:
        return false;
    }
  }

}
