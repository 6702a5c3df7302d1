package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Coroutine scopes shared by the SDK; a failing child never cancels its siblings.
 */
object AppScopes {
    /**
     * Runs on the Default dispatcher, so work here suits CPU-bound tasks.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Runs on the IO dispatcher, so blocking calls here do not occupy the Default threads.
     */
    val analyticsScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A scope of its own on the main thread, for an owner that cancels it when it goes.
     */
    fun newScope() = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
