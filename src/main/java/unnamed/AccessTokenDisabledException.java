/*
 * IllegalStateException with a fixed message saying the SDK is disabled because of an invalid
 * access token.
 */
package unnamed;

public final class AccessTokenDisabledException extends IllegalStateException {

    public AccessTokenDisabledException() {
        super("Client is no longer allowed to make requests. SDK disabled due to invalid access token.");
    }
}
