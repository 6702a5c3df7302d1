package ai.literal.core

/**
 * Lifecycle of the SDK engine: PENDING_INIT until Literator.start has built it.
 */
enum class EngineState {
    /**
     * InsightManager sets STARTED once every component is registered.
     */
    PENDING_INIT,
    STARTED
}
