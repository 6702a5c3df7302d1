/*
 * Robolectric tests of what Literator sends as insights, run against a local backend accepting
 * TestSdk.TOKEN. Each test starts the SDK through TestSdk, calls a public entry point, then polls
 * the backend's stored insights until the expected ones arrive, or counts database rows when
 * nothing should arrive. tearDown resets the SDK and stops the backend, so no state carries into
 * the next test.
 */
package ai.literal.core

import ai.literal.core.client.Literator
import ai.literal.core.client.base.LiteratorConfig
import ai.literal.core.client.base.LiteratorSessionCallback
import ai.literal.core.database.LiteralDatabase
import ai.literal.standin.BackendStandIn
import android.os.Bundle
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppScopes
import unnamed.getComponent

@RunWith(RobolectricTestRunner::class)
class AnalyticsInsightTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own backend.
     */
    private val backend = BackendStandIn.start(0, TestSdk.TOKEN)

    @After
    fun tearDown() {
        TestSdk.reset()
        backend.stop()
    }

    /**
     * Matches on the stored kind field, such as analytics or network.
     */
    private fun insightsOfKind(kind: String) = backend.insights().filter { it["kind"] == kind }

    @Test
    fun eachFormOfSendAnalyticsReachesTheBackendAsAnAnalyticsInsight() {
        // Three overloads of sendAnalytics (Bundle, Map, JSONObject); each must reach the backend
        // as its own analytics insight.
        TestSdk.startWithSession(backend)
        Literator.sendAnalytics("from_bundle", Bundle().apply { putString("screen", "home"); putInt("visits", 2) })
        Literator.sendAnalytics("from_map", mapOf("plan" to "pro"))
        Literator.sendAnalytics("from_json", JSONObject().put("count", 3))
        // Sending is asynchronous, so the test polls until all three are stored.
        TestSdk.waitUntil { insightsOfKind("analytics").size == 3 }

        // single() also fails if more than one session was opened.
        val sessionId = backend.sessions().single()["session_id"]
        // Every insight must carry that session's id; info is a JSON string, parsed and keyed by
        // the name given to sendAnalytics.
        val infos = insightsOfKind("analytics").onEach { assertEquals(sessionId, it["session_id"]) }
            .map { JSONObject(it["info"] as String) }.associateBy { it.getString("name") }
        val bundle = infos.getValue("from_bundle").getJSONObject("properties")
        assertEquals("home", bundle.getString("screen"))
        // The Bundle's int survives as the number 2.
        assertEquals(2, bundle.getInt("visits"))
        assertEquals("pro", infos.getValue("from_map").getJSONObject("properties").getString("plan"))
        assertEquals(3, infos.getValue("from_json").getJSONObject("properties").getInt("count"))
    }

    @Test
    fun withoutASessionSendAnalyticsStoresNothing() {
        // With a refused token the SDK never gets a session.
        TestSdk.start(backend, token = "wrong")
        var failed = false
        Literator.setSessionCallback(object : LiteratorSessionCallback {
            override fun onSessionStarted() {}

            override fun onSessionFailed(failureReason: String) {
                failed = true
            }
        })
        // Waiting for the failure makes sure the send happens with no session.
        TestSdk.waitUntil { failed }

        Literator.sendAnalytics("lost", mapOf("plan" to "pro"))
        // Joining every child of analyticsScope lets any pending save finish; without it a zero
        // count could just mean not written yet.
        runBlocking { AppScopes.analyticsScope.coroutineContext[Job]!!.children.toList().joinAll() }

        val rows = getComponent<LiteralDatabase>().openHelper.readableDatabase.query("SELECT COUNT(*) FROM insights")
        rows.use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
    }

    @Test
    fun aCallOfTheHostsClientBecomesANetworkInsightWithoutItsAuthorizationHeader() {
        val hostClient = OkHttpClient.Builder()
        TestSdk.startWithSession(backend, LiteratorConfig.builder().addNetworkLoggingToOkHttpBuilder(hostClient).build())

        // The backend has no /profile route, so it answers 404 with a not-found body the insight
        // must record.
        val request = Request.Builder().url(backend.baseUrl() + "profile")
            .header("Authorization", "Bearer host-secret").header("X-Trace", "t-1").build()
        hostClient.build().newCall(request).execute().use { assertEquals(404, it.code) }
        TestSdk.waitUntil { insightsOfKind("network").isNotEmpty() }

        val info = JSONObject(insightsOfKind("network").single()["info"] as String)
        assertEquals(404, info.getInt("response_code"))
        assertEquals("GET", info.getString("request_method"))
        assertEquals(backend.baseUrl() + "profile", info.getString("request_url"))
        assertTrue(info.getString("response_body").contains("not found: /profile"))
        // request_headers is itself a JSON string mapping lowercased header names to arrays of
        // values.
        val requestHeaders = JSONObject(info.getString("request_headers"))
        assertEquals("t-1", requestHeaders.getJSONArray("x-trace").getString(0))
        // Authorization must be gone under any casing, and its value must appear nowhere in the
        // info.
        assertFalse(requestHeaders.keys().asSequence().any { it.equals("authorization", ignoreCase = true) })
        assertFalse(info.toString().contains("host-secret"))
    }
}
