/*
 * Sets up the SDK inside Robolectric for these tests. start installs a synchronous test
 * WorkManager and writes the backend's URL into the literal_settings preferences, both before
 * Literator.start, so the SDK's first calls already reach the local server. startWithSession then
 * spins the main looper until Literator reports a session. reset clears the static fields,
 * registry, database and listener the SDK keeps between tests; tests call it in their teardown.
 */
package ai.literal.core

import ai.literal.core.client.Literator
import ai.literal.core.client.base.LiteratorConfig
import ai.literal.core.database.LiteralDatabase
import ai.literal.standin.BackendStandIn
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import curtains.Curtains
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ComponentRegistry
import unnamed.InsightManager
import unnamed.RootViewListener

/**
 * Starts the SDK the way a host app does, against the backend stand-in, and forgets it again.
 */
object TestSdk {
    const val TOKEN = "test-token"

    fun start(
        backend: BackendStandIn,
        config: LiteratorConfig = LiteratorConfig.defaultConfig(),
        token: String = TOKEN
    ): Application {
        val app = RuntimeEnvironment.getApplication()
        // This is done before Literator.start so that any work the SDK schedules lands in this
        // test instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        // commit writes synchronously, so the endpoint is saved before Literator.start runs.
        app.getSharedPreferences("literal_settings", Context.MODE_PRIVATE).edit()
            .putString("endpoint", backend.baseUrl()).commit()
        Literator.start(app, token, config)
        return app
    }

    fun startWithSession(backend: BackendStandIn, config: LiteratorConfig = LiteratorConfig.defaultConfig()): Application =
        start(backend, config).also { waitUntil { Literator.isSessionReady() } }

    /** Runs the main looper until [condition] holds. */
    fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // Throws IllegalStateException once timeoutMs (15 s by default) passes without the
            // condition holding.
            check(System.currentTimeMillis() < deadline) { "Timed out waiting" }
            // Runs the tasks posted to the main thread; the sleep gives background threads, such
            // as the server's, time to progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Forgets the SDK's static state, as a new process would. */
    fun reset() {
        // engine is private, so reflection nulls it on the Literator object.
        Literator::class.java.getDeclaredField("engine").apply { isAccessible = true }.set(Literator, null)
        ComponentRegistry.components.clear()
        LiteralDatabase.instance?.close()
        // The database is closed and nulled so the next start opens a fresh one.
        LiteralDatabase.instance = null
        InsightManager.engineState = EngineState.PENDING_INIT
        // Curtains' listener list is static and outlives the SDK, so the SDK's listener is taken
        // off it here.
        Curtains.onRootViewsChangedListeners -= RootViewListener
    }
}
