/*
 * Listener interface with two no-argument callbacks, onStop and onStart.
 */
package unnamed;

public interface ControlListener {

    void onStop();

    void onStart();

}
