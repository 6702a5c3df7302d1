/*
 * Checks that, with insightsViaTouchEvent on, activity in a real Robolectric activity becomes
 * insights and screenshots. A tap yields a ui_click insight plus a pending screen row that points
 * at it, a new window yields ui_change, and a drag yields ui_scroll with its direction.
 * TapActivity offers a single button and counts its clicks, so the tests also confirm that touches
 * still reach the app. The @Before hook hands Curtains the current test's window list, because
 * Curtains carries the root-view changes the SDK listens to. Each test starts the SDK itself with
 * its own config and reads results from the local database or the backend's records.
 */
package ai.literal.core

import ai.literal.core.client.base.LiteratorConfig
import ai.literal.core.database.LiteralDatabase
import ai.literal.standin.BackendStandIn
import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.Button
import curtains.Curtains
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppScopes
import unnamed.ScreenshotRequest
import unnamed.ScreenshotSyncManager
import unnamed.getComponent

class TapActivity : Activity() {
    /**
     * The button's listener increments this, showing that the tap still reached the app.
     */
    var clicks = 0
    lateinit var button: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // "Pay" is the text the click insight reports as its description.
        button = Button(this).apply { text = "Pay"; setOnClickListener { clicks++ } }
        setContentView(button)
    }
}

@RunWith(RobolectricTestRunner::class)
class TouchInsightTest {
    private val backend = BackendStandIn.start(0, TestSdk.TOKEN)
    /**
     * This is the only difference from the default config; the flag-off test starts without it.
     */
    private val touchConfig = LiteratorConfig.builder().insightsViaTouchEvent(true).build()

    /**
     * Robolectric makes a new WindowManagerGlobal for each test, while Curtains keeps spying on the
     * window list of the test that first used it: hands this test's list over to Curtains' spy.
     */
    @Before
    fun followThisTestsWindows() {
        // Curtains' spy and its delegatingViewList are private, so both are reached by reflection.
        val spy = Curtains::class.java.getDeclaredMethod("getRootViewsSpy").apply { isAccessible = true }.invoke(Curtains)
        @Suppress("UNCHECKED_CAST")
        val spyList = spy.javaClass.getDeclaredField("delegatingViewList").apply { isAccessible = true }.get(spy) as ArrayList<View>
        val global = WindowManagerGlobal.getInstance()
        // mViews is WindowManagerGlobal's list of root views; each added window is appended to it.
        val views = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val ownList = views.get(global) as ArrayList<View>
        // This is an identity check: once the lists have been swapped, both already point at one
        // list and nothing more is done.
        if (ownList !== spyList) {
            spyList.clear()
            // The spy's list first takes this test's existing views and then replaces mViews, so
            // windows added later go straight into the list Curtains sees.
            spyList.addAll(ownList)
            views.set(global, spyList)
        }
    }

    @After
    fun tearDown() {
        TestSdk.reset()
        backend.stop()
    }

    /**
     * setup() drives the activity through create, start, resume and visible; idling then runs
     * whatever the SDK posted when the window appeared.
     */
    private fun open() = Robolectric.buildActivity(TapActivity::class.java).setup().get()
        .also { shadowOf(getMainLooper()).idle() }

    /** Sends a gesture to the activity's window through [points] (window coordinates), down first, up last. */
    private fun touch(activity: Activity, vararg points: Pair<Float, Float>) {
        // The whole gesture shares one downTime, and each event comes 10 ms after the previous
        // one.
        val t = SystemClock.uptimeMillis()
        // Two points give DOWN then UP, and five points give DOWN, three MOVEs, then UP. A single
        // point would send only DOWN, because index 0 is matched first.
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            // The decor view passes the event to the window's callback first, so a wrapper around
            // that callback sees it as it would a real touch.
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, x, y, 0))
        }
        shadowOf(getMainLooper()).idle()
    }

    private fun centreOf(view: View): Pair<Float, Float> {
        // These are the window coordinates of the top-left corner; adding half the size gives the
        // centre, e.g. a 100×40 button at (0, 0) gives (50, 20).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return at[0] + view.width / 2f to at[1] + view.height / 2f
    }

    /**
     * Counts rows in raw SQL, so it works for any table by name.
     */
    private fun count(table: String) = getComponent<LiteralDatabase>().openHelper.readableDatabase
        .query("SELECT COUNT(*) FROM $table").use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun aTapStoresAClickInsightAndAScreenshotLinkedToIt() {
        TestSdk.startWithSession(backend, touchConfig)
        // Nothing can be uploaded, so the rows stay to be looked at.
        backend.stop()
        val activity = open()
        // Down and up at the same point make a tap with no movement.
        touch(activity, centreOf(activity.button), centreOf(activity.button))
        assertEquals(1, activity.clicks)

        val dao = getComponent<LiteralDatabase>().screenUploadDao()
        // The screen row appears some time after the tap has been handled, so this polls for it.
        TestSdk.waitUntil { runBlocking { dao.getPendingUploads() }.isNotEmpty() }
        val screen = runBlocking { dao.getPendingUploads() }.single()
        // The screen row carries the local id of the click insight, which links the two.
        val insight = runBlocking { getComponent<LiteralDatabase>().insightDao().findByLocalId(screen.uiActionInsightId!!) }!!
        assertEquals("ui_click", insight.kind)
        val info = JSONObject(insight.info)
        assertEquals("click", info.getString("action"))
        assertEquals("Button", info.getString("element_type"))
        assertEquals("Pay", info.getString("description"))
        assertEquals("TapActivity", screen.screenName)
        val jpeg = File(screen.localPath).readBytes()
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds a real JPEG.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), jpeg.copyOf(2))
    }

    @Test
    fun anAddedWindowReachesTheBackendAsAWindowChange() {
        TestSdk.startWithSession(backend, touchConfig)
        open()
        // Only the new window happens here, so the ui_change insight comes from it; the server is
        // running, so this waits until the insight arrives.
        TestSdk.waitUntil { backend.insights().any { it["kind"] == "ui_change" } }

        // single() expects exactly one ui_change for the one window.
        val info = JSONObject(backend.insights().single { it["kind"] == "ui_change" }["info"] as String)
        assertEquals("window_added", info.getString("action"))
        assertEquals("activity_or_dialog", info.getString("window_type"))
    }

    @Test
    fun aScrollReachesTheBackendWithItsDirection() {
        TestSdk.startWithSession(backend, touchConfig)
        val activity = open()
        val (x, y) = centreOf(activity.button)
        // The finger moves up from the button's centre in 40 px steps, and the UP repeats the last
        // point. A 120 px rise is therefore direction up, with initialY at the start and finalY at
        // the end.
        touch(activity, x to y, x to y - 40, x to y - 80, x to y - 120, x to y - 120)
        // Matches on the raw info text, since the window's ui_change insight is sent as well.
        TestSdk.waitUntil { backend.insights().any { (it["info"] as String).contains("\"scroll\"") } }

        val scroll = backend.insights().single { (it["info"] as String).contains("\"scroll\"") }
        assertEquals("ui_scroll", scroll["kind"])
        val info = JSONObject(scroll["info"] as String)
        assertEquals("up", info.getString("direction"))
        // Coordinates are compared after dropping the fraction, as toInt does.
        assertEquals(y.toInt(), info.getInt("initialY"))
        assertEquals((y - 120).toInt(), info.getInt("finalY"))
    }

    @Test
    fun aScreenshotThatCannotBeWrittenLeavesTheNextRequestServed() {
        val app = TestSdk.startWithSession(backend, touchConfig)
        val activity = open()
        // The pictures folder stands as a plain file, so no JPEG can be written into it.
        app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { deleteRecursively(); writeText("") }
        val requests = getComponent<ScreenshotSyncManager>().screenshotRequests
        val request = ScreenshotRequest(activity, activity.window.decorView, null)
        // The second send starts only after the first has finished, so it completes only if the
        // receiver comes back after the failed write.
        val first = AppScopes.appScope.launch { requests.send(request) }
        val second = AppScopes.appScope.launch { first.join(); requests.send(request) }
        TestSdk.waitUntil { second.isCompleted }

        // A failure that cancelled the app scope would cancel this job too.
        assertFalse(second.isCancelled)
        // There is no row, since neither screenshot file could be written.
        assertEquals(0, count("screen_uploads"))
    }

    @Test
    fun withTheFlagOffATapStoresNothing() {
        TestSdk.startWithSession(backend)
        val activity = open()
        touch(activity, centreOf(activity.button), centreOf(activity.button))
        // Waits for every coroutine in the app scope, so nothing is still about to write when the
        // tables are counted.
        runBlocking { AppScopes.appScope.coroutineContext[Job]!!.children.toList().joinAll() }

        assertEquals(1, activity.clicks)
        assertEquals(0, count("insights"))
        assertEquals(0, count("screen_uploads"))
    }
}
