/*
 * Runnable that finishes the given capture activity when run, unless it is already finishing, so
 * finish is not called a second time.
 */
package unnamed;

import ai.literal.core.ui.capture.LiteralActivityCapture;

@SuppressWarnings ( "ALL" )
public final class ActivityFinisher implements Runnable {
    public final LiteralActivityCapture activity;

    public ActivityFinisher(LiteralActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
}
