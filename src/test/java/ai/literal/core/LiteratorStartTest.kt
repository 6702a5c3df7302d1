/*
 * Robolectric tests of Literator.start against a local backend. With a good token, one backend
 * session opens, SessionComponent holds a copy of it, the session callback hears started, and
 * CaptureService is asked to start with INIT. A refused token fails with the 401 string, a removed
 * callback hears nothing, and start refuses a blank token or a non-main thread but ignores a
 * second call. events records, in order, what the callback heard.
 */
package ai.literal.core

import ai.literal.core.capture.CaptureService
import ai.literal.core.client.Literator
import ai.literal.core.client.base.LiteratorConfig
import ai.literal.core.client.base.LiteratorSessionCallback
import ai.literal.standin.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.SessionComponent
import unnamed.getComponent

@RunWith(RobolectricTestRunner::class)
class LiteratorStartTest {
    private val backend = BackendStandIn.start(0, TestSdk.TOKEN)
    /**
     * Success and failure both land in one list, so a single equality checks both which callback
     * ran and how often.
     */
    private val events = mutableListOf<String>()
    private val callback = object : LiteratorSessionCallback {
        override fun onSessionStarted() {
            events += "started"
        }

        override fun onSessionFailed(failureReason: String) {
            events += failureReason
        }
    }

    @After
    fun tearDown() {
        TestSdk.reset()
        backend.stop()
    }

    @Test
    fun startOpensTheBackendSessionAndShowsTheCaptureNotification() {
        val app = TestSdk.start(backend)
        Literator.setSessionCallback(callback)
        TestSdk.waitUntil { events.isNotEmpty() }

        assertEquals(listOf("started"), events)
        assertTrue(Literator.isSessionReady())
        val stored = backend.sessions().single()
        val session = getComponent<SessionComponent>().session!!
        // SessionComponent's session must match the one the backend stored, down to its team and
        // the app's package name.
        assertEquals(stored["session_id"], session.sessionId)
        assertEquals(backend.teamId(), session.teamId)
        assertEquals(app.packageName, stored["mobile_package_name"])

        // The started intent carries INIT; building the service from it and running startCommand
        // checks that it goes foreground with a notification.
        val intent = shadowOf(app).nextStartedService
        assertEquals(CaptureService.INIT, intent.action)
        val service = Robolectric.buildService(CaptureService::class.java, intent).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun aRefusedTokenFailsTheSessionWithThe401Message() {
        val app = TestSdk.start(backend, token = "wrong")
        Literator.setSessionCallback(callback)
        TestSdk.waitUntil { events.isNotEmpty() }

        // The failure reason is the app's 401 string resource, and no session was stored.
        assertEquals(listOf(app.getString(R.string.literal_api_sync_error_401)), events)
        assertFalse(Literator.isSessionReady())
        assertTrue(backend.sessions().isEmpty())
    }

    @Test
    fun aRemovedCallbackIsNotTold() {
        assertFalse(Literator.isSessionReady())
        TestSdk.start(backend)
        Literator.setSessionCallback(callback)
        // Removed right after being added; waiting for ready then shows it was never called.
        Literator.removeSessionCallback(callback)
        TestSdk.waitUntil { Literator.isSessionReady() }

        assertTrue(events.isEmpty())
    }

    @Test
    fun startChecksTheTokenAndTheThreadAndIgnoresARepeat() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // A blank token throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { Literator.start(app, " ", LiteratorConfig.defaultConfig()) }
        var fromBackground: Throwable? = null
        // The exception from the background thread is caught there and checked after join.
        Thread { fromBackground = runCatching { Literator.start(app, "token", LiteratorConfig.defaultConfig()) }.exceptionOrNull() }
            .apply { start(); join() }
        assertTrue(fromBackground is IllegalStateException)

        TestSdk.start(backend)
        val first = getComponent<SessionComponent>()
        // After a successful start even a blank token neither throws nor replaces
        // SessionComponent, so the repeat is ignored.
        Literator.start(app, " ", LiteratorConfig.defaultConfig())
        assertSame(first, getComponent<SessionComponent>())
    }
}
