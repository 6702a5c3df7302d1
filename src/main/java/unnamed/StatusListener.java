/*
 * Single-method listener that receives an int status value.
 */
package unnamed;

public interface StatusListener {

    void onStatusChanged(int status);

}
