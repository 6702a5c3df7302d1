package unnamed;

/** Exception thrown when the recorder could not be started. */
public final class RecorderStartException extends RuntimeException {

    /**
     * Thrown when the recorder could not be started; the message points to recorder parameters.
     */
    public RecorderStartException() {
        super("Failure to call start() - are the parameters set correctly?");
    }

}
