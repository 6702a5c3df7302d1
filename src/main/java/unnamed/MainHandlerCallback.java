package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Holds a handler bound to the main looper. */
public final class MainHandlerCallback implements Callback {

    public final Handler mainHandler;

    public MainHandlerCallback() {
        super();
        // Bound to the main looper, so anything posted runs on the UI thread whatever thread posts
        // it.
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
