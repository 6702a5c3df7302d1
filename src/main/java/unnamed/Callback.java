package unnamed;

/**
 * Marker for the SDK's callback holders.
 */
public interface Callback {}
