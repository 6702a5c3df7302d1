/*
 * IllegalStateException with a fixed message saying the SDK is disabled and requests are refused.
 */
package unnamed;

public final class SdkDisabledException extends IllegalStateException {

    public SdkDisabledException() {
        super("Client is no longer allowed to make requests. SDK disabled.");
    }
}
