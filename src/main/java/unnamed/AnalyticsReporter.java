/*
 * Saves analytics data in two styles. saveBundle, saveMap and postJsonBlock each wrap the
 * reporter, a key or name and the payload in a task object and run it under runBlocking with an
 * empty context, so any exception from the task reaches the caller. trackInsight follows Kotlin's
 * continuation convention and needs an InsightSaver in ComponentRegistry before it is called.
 */
package unnamed;

import ai.literal.core.insight.info.AnalyticsInsightInfo;

import android.os.Bundle;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores analytics events through the registered InsightSaver.
 */
public final class AnalyticsReporter {

  /**
   * The blocking entry points of the engine's save tasks: each runs its task to the end on the
   * calling thread.
   */
  public final void saveBundle(@NotNull String key, @NotNull Bundle bundle) throws InterruptedException {
    BuildersKt.<Unit>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new BundleUploadTask(this, key, bundle).run(continuation));
  }

  @SuppressWarnings("unchecked")
  public final void saveMap(@NotNull String key, @NotNull Map<?, ?> map) throws InterruptedException {
    // The cast is unchecked, so neither keys nor values are type-checked here, and the task
    // receives the same map instance.
    BuildersKt.<Unit>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new MapWriteAction(this, key, (Map<String, Object>) map).submit(continuation));
  }

  public final void postJsonBlock(@NotNull String name, @NotNull JSONObject json) throws InterruptedException {
    BuildersKt.<Unit>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new JsonPayloadSubmitCoroutine(this, name, json).submit(continuation));
  }

  @Nullable
  public final Object trackInsight(@NotNull String name, @NotNull Map<String, ? extends Object> properties, @NotNull Continuation<? super Unit> continuation) {
    AnalyticsInsightInfo insight = new AnalyticsInsightInfo(name, properties);
    Class<?> cls = InsightSaver.class;
    InsightSaver service = (InsightSaver) ComponentRegistry.components.get(cls);
    if (service == null) {
      throw new IllegalStateException("Component '" + cls + "' could not be found");
    }
    // The continuation is cast through a raw type so that it fits saveInsight's Long result type.
    Object result = service.saveInsight(insight, true, (Continuation<? super Long>) (Continuation) continuation);
    // If saving suspends, the marker is returned so the caller suspends too; a value returned at
    // once is dropped in favour of Unit.
    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return result;
    }
    return Unit.INSTANCE;
  }
}
