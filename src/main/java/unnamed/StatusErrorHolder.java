/*
 * Keeps the latest status code and its matching error: 401 and 406 map to their own exceptions and
 * any other code clears the error. Once 401 or 406 is held, every later call is ignored.
 */
package unnamed;

public final class StatusErrorHolder {

  public int statusCode = -1;

  public Exception error;

  public final synchronized void setStatus(int statusCode) {
    boolean isNotDisabled = this.statusCode != 406 && this.statusCode != 401;
    if (isNotDisabled) {
      this.statusCode = statusCode;
      switch (statusCode) {
        case 401:
          error = new AccessTokenDisabledException();
          break;
        case 406:
          error = new SdkDisabledException();
          break;
        default:
          error = null;
      }
    }
  }

}
