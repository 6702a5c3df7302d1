/*
 * Hooked into each added phone window's touch pipeline. On every finger-down it hit-tests the
 * newest tracked root and appends a TouchRecord with raw screen coordinates and the event time
 * shifted by the stored offset; every event then reaches the gesture detector and continues to
 * normal dispatch.
 */
package unnamed

import android.util.Log
import android.view.MotionEvent
import curtains.DispatchState
import curtains.TouchEventInterceptor

internal object TouchCacheInterceptor : TouchEventInterceptor {
  override fun intercept(
    event: MotionEvent,
    dispatch: (MotionEvent) -> DispatchState
  ): DispatchState {
    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
      val now = System.currentTimeMillis()
      val eventTime = event.eventTime
      val touchState = TouchRecorder.touchState
      val captureRoot = touchState.views.lastOrNull()?.get()
      if (captureRoot != null) {
        val timestamp = eventTime + touchState.offset
        try {
          TouchRecorder.findTouchedView(
            root = captureRoot,
            x = event.x,
            y = event.y
          )?.let { view ->
            val rawX = event.rawX.toInt()
            val rawY = event.rawY.toInt()
            val record = TouchRecord(view, rawX, rawY, timestamp)
            touchState.records.addLast(record)
          }
        } catch (error: Throwable) {
          Log.d("Literator", "Failed to cache touched view.")
          error.printStackTrace()
        }
      } else {
        Log.d("Literator", "Down gesture detected, however view went missing.")
      }
    }
    TouchRecorder.touchDetector.onTouchEvent(event)
    return dispatch(event)
  }
}
