package unnamed

import ai.literal.core.client.base.LiteratorSessionCallback
import ai.literal.core.model.Session
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CompletableDeferred

/**
 * Holds the backend session. Once it started, the capture service is set going and the session
 * callbacks are told; when it failed, the callbacks hear why and the capture service stops.
 */
class SessionComponent {
    /**
     * Copy-on-write lets callbacks be added or removed while a notification iterates, and a
     * callback added twice is held once.
     */
    @JvmField
    val callbacks = CopyOnWriteArraySet<LiteratorSessionCallback>()

    private val listeners = CopyOnWriteArraySet<ControlListener>()

    /**
     * Completed once: with the session when it started, with null when it failed.
     */
    private val outcome = CompletableDeferred<Session?>()

    val mainThreadHandler = Handler(Looper.getMainLooper())

    val notifySessionStarted = SessionStartedNotifier(this)

    @Volatile
    var session: Session? = null
        private set

    /**
     * Insights are taken only while a session is open.
     */
    val isEnabled: Boolean get() = session != null

    fun isReady(): Boolean = session != null

    /**
     * Waits until the session start has ended; null when it failed.
     */
    suspend fun awaitSession(): Session? = outcome.await()

    fun setSessionCallback(callback: LiteratorSessionCallback) {
        callbacks += callback
    }

    fun removeSessionCallback(callback: LiteratorSessionCallback) {
        callbacks -= callback
    }

    fun addListener(listener: ControlListener) {
        listeners += listener
    }

    fun removeListener(listener: ControlListener) {
        listeners -= listener
    }

    /**
     * session is set before outcome completes, so a caller woken by awaitSession already sees
     * isReady true.
     */
    fun onSessionStarted(started: Session) {
        session = started
        outcome.complete(started)
        AppScopes.appScope.startCaptureCoroutine(this)
    }

    /**
     * Only the first complete counts, so a failure after a start leaves awaitSession returning the
     * session, and session is not cleared.
     */
    fun onSessionFailed(error: ApiSyncException) {
        outcome.complete(null)
        listeners.forEach { it.onStop() }
        // Listeners stop first, then the callbacks hear the failure on the main thread.
        mainThreadHandler.post(SessionFailedNotifier(this, error))
    }
}
