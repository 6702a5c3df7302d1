/*
 * Contract for a capture controller. start and stop are plain calls, and createSurface builds a
 * Surface from a Context and display metrics. Setting the session id, preparing a capture, pausing
 * and resuming are Kotlin suspend functions, each taking a Continuation.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Surface;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProjectionController {

    void start();

    void stop();

    @NotNull
    Surface createSurface(@NotNull Context context, @NotNull DisplayMetrics metrics);

    @Nullable
    Object setSessionId(@NotNull String sessionId, @NotNull Continuation<? super Unit> continuation);

    @NotNull
    Object prepareCapture(@NotNull Continuation<? super RecordingResult> continuation);

    @NotNull
    Object pause(@NotNull Continuation<? super Boolean> continuation);

    @NotNull
    Object resume(@NotNull Continuation<? super Boolean> continuation);

}
