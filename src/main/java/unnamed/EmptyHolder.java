package unnamed;

/**
 * Holder with no state.
 */
public final class EmptyHolder {}
