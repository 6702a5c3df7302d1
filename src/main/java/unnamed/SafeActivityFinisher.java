/*
 * Runnable that finishes the capture activity, unless the activity is already finishing or is
 * being recreated for a configuration change.
 */
package unnamed;

import ai.literal.core.ui.capture.LiteralActivityCapture;

@SuppressWarnings ( "ALL" )
public final class SafeActivityFinisher implements Runnable {
    public final LiteralActivityCapture activity;

    public SafeActivityFinisher(LiteralActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Skipping during a configuration change keeps the activity that is being recreated from
        // being closed.
        if (!this.activity.isFinishing() && !this.activity.isChangingConfigurations()) {
            // Finishing is attempted the runCatching way; the outcome is ignored.
            try {
                this.activity.finish();
            } catch (Throwable e) {
            }

        }
    }
}
