/*
 * Contract for a named processor that handles a SyncRequest, either on its own or for a given
 * Session, and produces a Resource in Kotlin's continuation style.
 */
package unnamed;

import ai.literal.core.model.Session;

import androidx.annotation.CallSuper;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CaptureProcessor<S> {
    boolean requiresSession();

    /**
     * Returns the Resource directly, or returns the suspension marker and later resumes the
     * continuation with it.
     */
    @CallSuper
    @Nullable
    Object process(@NotNull SyncRequest upload, @NotNull Continuation<? super Resource<?>> continuation);

    /**
     * Same as {@link #process}, for the given {@code session}.
     */
    @CallSuper
    @Nullable
    Object processForSession(@NotNull SyncRequest upload, @NotNull Session session, @NotNull Continuation<? super Resource<?>> continuation);

    @NotNull
    String getName();

}
