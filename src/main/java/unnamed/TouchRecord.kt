package unnamed

import android.view.View

/**
 * The view under a gesture's first finger, its raw screen point, and the wall-clock time in ms.
 */
internal class TouchRecord(val view: View, val rawX: Int, val rawY: Int, val timestamp: Long)
