package unnamed;

import android.app.Activity;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A screenshot request: the activity and view to capture, and the insight the screenshot is linked
 * to (null when none).
 */
public final class ScreenshotRequest {
    @NotNull
    public final Activity activity;

    @NotNull
    public final View viewToCapture;

    @Nullable
    public final JsonEncodable insightInfo;

    /**
     * The fields are final, so a request never changes once built; only insightInfo may be null.
     */
    public ScreenshotRequest(@NotNull Activity activity, @NotNull View viewToCapture, @Nullable JsonEncodable insightInfo) {
        this.activity = activity;
        this.viewToCapture = viewToCapture;
        this.insightInfo = insightInfo;
    }
}
