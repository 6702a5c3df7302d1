package unnamed;

/** Exception thrown when setting the audio source fails. */
public final class AudioSourceException extends RuntimeException {

    /**
     * The message hints that a missing audio permission is the usual cause.
     */
    public AudioSourceException() {
        super("Failure to call setAudioSource() - is the audio permission enabled?");
    }

}
