package ai.literal.core.client

import ai.literal.core.EngineState
import ai.literal.core.client.base.LiteratorConfig
import ai.literal.core.client.base.LiteratorSessionCallback
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.AppScopes
import unnamed.CaptureIntents
import unnamed.FeatureFlags
import unnamed.InsightManager
import unnamed.SessionComponent
import unnamed.getComponent

/**
 * Literator entry point for public API usage.
 */
object Literator {

    /**
     * Volatile so that the null checks in the other methods, which may run off the main thread,
     * see the engine set by start.
     */
    @Volatile
    private var engine: InsightManager? = null

    /**
     * Starts the Literator SDK with the given access token and configuration. Once the SDK is started, use the
     * [Literator] singleton object for further usage.
     *
     * This must be called from the main thread; it throws an error if called from a background thread or if the
     * access token is blank. Calls made after the SDK was started are ignored.
     */
    @JvmStatic
    @Synchronized
    fun start(application: Application, accessToken: String, literatorConfig: LiteratorConfig): Literator {
        // A repeat call returns here before the token and thread checks, so a later call with a
        // blank token or from a background thread is ignored rather than throwing.
        if (engine != null) {
            Log.w("Literator", "Literator already initialized, ignoring start request.")
            return this
        }
        check(accessToken.isNotBlank()) { "Access token is required." }
        check(Looper.myLooper() == Looper.getMainLooper()) { "SDK must be initialized from main thread." }
        // This only logs; the engine is still created even if the shared engine state has already
        // left PENDING_INIT.
        if (InsightManager.engineState != EngineState.PENDING_INIT) {
            Log.w("Literator", "Literator SDK already initialized")
        }
        // The arguments are positional, so their order must match the FeatureFlags constructor.
        // Only the touch-event flag, icon and build identifier come from the config.
        val flags = FeatureFlags(
            literatorConfig.insightsViaTouchEvent, false,
            false, false, false, literatorConfig.notificationIconRes, literatorConfig.buildIdentifier
        )
        // Setting this last means every other method stays a no-op until all the checks above have
        // passed.
        engine = InsightManager(application, accessToken, literatorConfig.okHttpClientBuilder, flags)
        return this
    }

    /**
     * Registers a session callback. This call has no effect if [start] was not called before.
     */
    fun setSessionCallback(callback: LiteratorSessionCallback) {
        if (engine != null) {
            // Any failure to look up or call the session component is swallowed, so registration
            // silently does nothing instead of throwing into the host app.
            runCatching { getComponent<SessionComponent>().setSessionCallback(callback) }
        }
    }

    /**
     * Removes the callback previously set via [setSessionCallback]. If no such callback was set, this
     * call has no effect.
     */
    fun removeSessionCallback(callback: LiteratorSessionCallback) {
        if (engine != null) {
            runCatching { getComponent<SessionComponent>().removeSessionCallback(callback) }
        }
    }

    /**
     * Checks if the session is ready. Returns false if [start] was not called before.
     */
    fun isSessionReady(): Boolean {
        // Unlike the callback methods, this call is not wrapped in runCatching, so a failing
        // component lookup propagates to the caller.
        return if (engine != null) getComponent<SessionComponent>().isReady() else false
    }

    /**
     * Requests the start of a recording.
     *
     * This call is a no-op if [start] was not called before or if the session hasn't been created.
     */
    fun startRecordingRequest() {
        engine ?: return
        // Readiness is read from CaptureIntents, not from the engine, so a started engine alone
        // does not allow recording.
        if (!CaptureIntents.sessionManager.isReady()) {
            Log.w("Literator", "Recording start requested, but session was not initialized.")
        } else {
            // This starts an activity rather than a service; the null bundle means no launch
            // options are passed.
            ContextCompat.startActivity(CaptureIntents.context, CaptureIntents.captureIntent, null)
        }
    }

    /**
     * Resumes a recording.
     *
     * This call is a no-op if [start] was not called before or if the session hasn't been created.
     */
    fun resumeRecording() {
        engine ?: return
        if (!CaptureIntents.sessionManager.isReady()) {
            Log.w("Literator", "Recording resume requested, but session was not initialized.")
        } else {
            // Resume, pause and stop are all delivered as service intents and differ only in which
            // prepared intent is sent.
            CaptureIntents.context.startService(CaptureIntents.resumeIntent)
        }
    }

    /**
     * Pauses a recording.
     *
     * This call is a no-op if [start] was not called before or if the session hasn't been created.
     */
    fun pauseRecording() {
        engine ?: return
        if (!CaptureIntents.sessionManager.isReady()) {
            Log.w("Literator", "Recording pause requested, but session was not initialized.")
        } else {
            CaptureIntents.context.startService(CaptureIntents.pauseIntent)
        }
    }

    /**
     * Stops a recording.
     *
     * This call is a no-op if [start] was not called before or if the session hasn't been created.
     */
    fun stopRecording() {
        engine ?: return
        if (!CaptureIntents.sessionManager.isReady()) {
            Log.w("Literator", "Recording stop requested, but session was not initialized.")
        } else {
            CaptureIntents.context.startService(CaptureIntents.stopIntent)
        }
    }

    /**
     * Used to send analytics data provided as a Bundle under the given [key].
     */
    fun sendAnalytics(key: String, bundle: Bundle) {
        engine?.let {
            // Saving runs on the analytics scope, so this returns before the data is stored. The
            // engine captured by let is the one present at call time.
            AppScopes.analyticsScope.launch { it.save(key, bundle) }
        }
    }

    /**
     * Used to send analytics data provided as a Map under the given [key].
     */
    fun sendAnalytics(key: String, map: Map<String, Any?>) {
        engine?.let {
            AppScopes.analyticsScope.launch { it.save(key, map) }
        }
    }

    /**
     * Used to send analytics data provided as a JSONObject under the given [key].
     */
    fun sendAnalytics(key: String, jsonProperties: JSONObject) {
        engine?.let {
            AppScopes.analyticsScope.launch { it.save(key, jsonProperties) }
        }
    }
}
