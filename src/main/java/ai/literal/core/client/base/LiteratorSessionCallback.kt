package ai.literal.core.client.base

/**
 * Told on the main thread whether the backend session could be opened.
 */
interface LiteratorSessionCallback {
    fun onSessionStarted()

    /**
     * Called instead of onSessionStarted when the session could not be opened.
     */
    fun onSessionFailed(failureReason: String)
}
