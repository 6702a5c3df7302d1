package unnamed;

import ai.literal.core.insight.info.AnalyticsInsightInfo;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores analytics events through the registered AnalyticsService.
 */
public final class AnalyticsReporter {
  
  @Nullable
  public final Object trackInsight(@NotNull String name, @NotNull Map<String, ? extends Object> properties, @NotNull Continuation<? super Unit> continuation) {
    AnalyticsInsightInfo insight = new AnalyticsInsightInfo(name, properties);
    Class<?> cls = AnalyticsService.class;
    AnalyticsService service = (AnalyticsService) ComponentRegistry.components.get(cls);
    if (service == null) {
      throw new IllegalStateException("Component '" + cls + "' could not be found");
    }
    Object result = service.storeInsight(insight, true, (Continuation<? super Long>) (Continuation) continuation);
    // When storing suspends, the suspension marker must be passed up unchanged.
    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return result;
    }
    return Unit.INSTANCE;
  }
}
