/*
 * Runs a suspending Retrofit call through the NetworkExecutor registered in ComponentRegistry,
 * which delivers a Resource for the call's Response. Without a registered executor, it throws
 * IllegalStateException before the call starts.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;

public final class RetrofitCallHelper {
    @Nullable
    public static final <R> Object executeApiCall(@NotNull Function1<? super Continuation<? super Response<R>>, ? extends Object> apiCall, @NotNull Continuation<? super Resource<R>> continuation) {
        Class<?> cls = NetworkExecutor.class;
        Object component = ComponentRegistry.components.get(cls);
        if (component == null) {
            throw new IllegalStateException("Component '" + cls + "' could not be found");
        } else {
            // Returns whatever execute returns, including the suspension marker.
            return ((NetworkExecutor)component).execute(apiCall, continuation);
        }
    }
}
