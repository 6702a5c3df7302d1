/*
 * Drives the SDK the way a host app does at start, under Robolectric. It initializes WorkManager,
 * stores the endpoint in the SDK's settings preferences and starts Literator with network logging
 * added to an OkHttp builder. It then idles the main looper until the session callback reports.
 * When the session is ready, it prints it, sends one analytics event, makes one GET through the
 * logged builder, and waits for the tagged sync work to finish before printing each job's state.
 */
package ai.literal.example

import ai.literal.core.client.Literator
import ai.literal.core.client.base.LiteratorConfig
import ai.literal.core.client.base.LiteratorSessionCallback
import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.SessionComponent
import unnamed.getComponent

/**
 * An example host app, run under Robolectric against a running backend stand-in (see README):
 * it does what an app does at start and prints what came back.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {

    @Test
    fun run() {
        // The endpoint falls back to localhost port 8080, but the token has no default: error
        // throws an IllegalStateException, which fails the test at once.
        val endpoint = System.getenv("LITERAL_ENDPOINT") ?: "http://127.0.0.1:8080/"
        val token = System.getenv("LITERAL_TOKEN") ?: error("Set LITERAL_TOKEN to the stand-in's token")
        val app = RuntimeEnvironment.getApplication()
        // What an app's merged manifest does through androidx.startup.
        WorkManager.initialize(app, Configuration.Builder().build())
        // commit writes synchronously, so the preference is already stored when Literator.start
        // runs.
        app.getSharedPreferences("literal_settings", Context.MODE_PRIVATE).edit().putString("endpoint", endpoint).commit()

        // The config is given this builder, and the GET below builds its client from the same
        // builder.
        val httpClientBuilder = OkHttpClient.Builder()
        Literator.start(
            app, token,
            LiteratorConfig.builder().addNetworkLoggingToOkHttpBuilder(httpClientBuilder).customBuildIdentifier("example-1").build()
        )
        // Written by the callback and read by the polling loop; both run on the test thread,
        // because the main looper is idled there.
        var outcome: String? = null
        Literator.setSessionCallback(object : LiteratorSessionCallback {
            override fun onSessionStarted() {
                outcome = "session started"
            }

            override fun onSessionFailed(failureReason: String) {
                outcome = "session failed: $failureReason"
            }
        })
        // If nothing arrives within 30 seconds, outcome stays null and the next line prints
        // "null".
        runMainLooperUntil { outcome != null }
        println("example host: $outcome")
        // Ends the test without failing when the session failed or the wait timed out.
        if (!Literator.isSessionReady()) return
        println("example host: ${getComponent<SessionComponent>().session}")

        Literator.sendAnalytics("example_opened", mapOf("screen" to "home", "visits" to 1))
        val response = httpClientBuilder.build().newCall(Request.Builder().url(endpoint).build()).execute()
        println("example host: GET $endpoint answered ${response.code}")
        response.close()

        val workManager = WorkManager.getInstance(app)
        // Needs at least two tagged jobs, all in a finished state; with only one finished job, the
        // loop waits until the deadline.
        runMainLooperUntil {
            val work = workManager.getWorkInfosByTag("ai.literal.core.network.workmanager.SyncWorker").get()
            work.size > 1 && work.all { it.state.isFinished }
        }
        workManager.getWorkInfosByTag("ai.literal.core.network.workmanager.SyncWorker").get()
            .forEach { println("example host: sync ${it.id} ${it.state}") }
    }

    /**
     * Polls the condition every 50 ms, idling the main looper each time, for up to 30 000 ms; it
     * returns silently on timeout, so callers must check the result themselves.
     */
    private fun runMainLooperUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
