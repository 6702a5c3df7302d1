package unnamed

import ai.literal.core.insight.info.UiEventInsightInfo
import ai.literal.core.insight.info.UiScrollInsightInfo
import ai.literal.core.insight.info.UiWindowChangeInfo
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Turns the host's window changes, taps and scrolls into insights; a tap also asks
 * [ScreenshotSyncManager] for a screenshot linked to its insight.
 */
internal object TouchRecorder {

    /**
     * offset is fixed when this is built, so later wall-clock changes do not reach it. Example:
     * wall 10,000 ms at uptime 4,000 gives offset 6,000, and an event at uptime 4,500 maps to
     * 10,500.
     */
    class TouchState {
        /** The host's phone window roots, newest last. */
        val views = ArrayDeque<WeakReference<View>>()

        /** The view under the current gesture's down event; cleared when the gesture ends. */
        val records = ArrayDeque<TouchRecord>()

        /** Wall clock minus uptime: added to a MotionEvent's time it gives wall-clock ms. */
        val offset: Long = System.currentTimeMillis() - SystemClock.uptimeMillis()
    }

    val touchState = TouchState()

    /**
     * Set by onScroll; read and cleared only when the gesture ends with up or cancel.
     */
    private var scrolled = false

    fun onRootView(added: Boolean, type: String) {
        val action = if (added) "window_added" else "window_removed"
        getComponent<InsightSaver>().saveInsightAsync(UiWindowChangeInfo(action, type, FileNameGenerator.generate()), true)
    }

    /**
     * The deepest visible view under ([x], [y]) in [root]'s coordinates, or the deepest clickable
     * one on that path when there is one.
     */
    fun findTouchedView(root: View, x: Float, y: Float): View? {
        // x and y are in root's coordinates; a point on the right or bottom edge is outside.
        if (root.visibility != View.VISIBLE || x < 0 || y < 0 || x >= root.width || y >= root.height) return null
        // Children are tried last to first, since later children draw on top.
        val hit = (root as? ViewGroup)?.let { group ->
            (group.childCount - 1 downTo 0).firstNotNullOfOrNull { i ->
                val child = group.getChildAt(i)
                // Maps into the child's coordinates by adding the parent's scroll and subtracting
                // the child's position. Example: x 120, scrollX 0 and child.x 100 give 20.
                findTouchedView(child, x + group.scrollX - child.x, y + group.scrollY - child.y)
            }
        }
        // A non-clickable hit inside a clickable root reports the root, so a tap on a button's
        // label reports the button.
        return if (hit == null || (!hit.isClickable && root.isClickable)) root else hit
    }

    /**
     * Sees every event of the host's gestures; a scroll is saved once, when its gesture ends.
     */
    val touchDetector: GestureDetector by lazy {
        object : GestureDetector(ComponentLocator.getContext(), listener, Handler(Looper.getMainLooper())) {
            init {
                // Every tap counts, so no tap is held back waiting for a double tap.
                setOnDoubleTapListener(null)
            }

            override fun onTouchEvent(ev: MotionEvent): Boolean {
                // super runs first, so onSingleTapUp and onScroll fire before the gesture state is
                // cleared below.
                val handled = super.onTouchEvent(ev)
                if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                    // The last record is the scroll's start; with no record, no scroll is saved.
                    touchState.records.lastOrNull()?.takeIf { scrolled }?.let { saveScroll(it, ev) }
                    scrolled = false
                    touchState.records.clear()
                }
                return handled
            }
        }
    }

    private val listener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Without a recorded down view the tap is not saved.
            val record = touchState.records.lastOrNull() ?: return false
            val view = record.view
            // The label is the resource entry name, then the content description, then a
            // TextView's text, else empty; an id with no resource name is skipped.
            val description = view.id.takeIf { it != View.NO_ID }
                ?.let { runCatching { view.resources.getResourceEntryName(it) }.getOrNull() }
                ?: view.contentDescription?.toString() ?: (view as? TextView)?.text?.toString() ?: ""
            val info = UiEventInsightInfo("click", view.javaClass.simpleName, description,
                record.rawX, record.rawY, FileNameGenerator.generate(record.timestamp))
            val activity = view.context.activity()
            // A tap inside an activity is saved through a screenshot request; otherwise only the
            // insight is saved.
            AppScopes.appScope.launch {
                if (activity != null) {
                    getComponent<ScreenshotSyncManager>().screenshotRequests.send(ScreenshotRequest(activity, view.rootView, info))
                } else {
                    getComponent<InsightSaver>().saveInsight(info)
                }
            }
            return false
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            scrolled = true
            return false
        }
    }

    private fun saveScroll(start: TouchRecord, end: MotionEvent) {
        val dx = end.rawX.toInt() - start.rawX
        val dy = end.rawY.toInt() - start.rawY
        // The larger axis wins and a tie goes vertical. Example: dx -30, dy 10 gives left; dx 10,
        // dy 10 gives down.
        val direction = if (abs(dx) > abs(dy)) (if (dx > 0) "right" else "left") else (if (dy > 0) "down" else "up")
        // The end time is the event's uptime turned into wall-clock ms with offset.
        val info = UiScrollInsightInfo(direction = direction, initialX = start.rawX, initialY = start.rawY,
            finalX = end.rawX.toInt(), finalY = end.rawY.toInt(), startedAt = FileNameGenerator.generate(start.timestamp),
            endedAt = FileNameGenerator.generate(end.eventTime + touchState.offset))
        getComponent<InsightSaver>().saveInsightAsync(info, true)
    }

    /** The activity a view's context wraps, if any. */
    private tailrec fun Context.activity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.activity()
        else -> null
    }
}
