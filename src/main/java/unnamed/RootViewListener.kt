/*
 * Watches root views being attached and detached, reporting phone-window and popup changes to
 * TouchRecorder and ignoring other window types. Phone-window roots go into a list whose last
 * entry TouchCacheInterceptor uses as the hit-test root, and each newly added phone window gets
 * that interceptor.
 */
package unnamed

import android.view.View
import curtains.OnRootViewsChangedListener
import curtains.WindowType
import curtains.phoneWindow
import curtains.touchEventInterceptors
import curtains.windowType
import java.lang.ref.WeakReference

internal object RootViewListener : OnRootViewsChangedListener {
  override fun onRootViewsChanged(view: View, added: Boolean) {
    when (view.windowType) {
      WindowType.PHONE_WINDOW -> {
        TouchRecorder.onRootView(added, "activity_or_dialog")
        if (added) {
          // Weak references keep detached windows from being held alive here; the newest root is
          // always last.
          TouchRecorder.touchState.views.addLast(WeakReference(view))
        } else {
          // Windows may go in any order, so the removed view's own root is dropped.
          TouchRecorder.touchState.views.removeAll { it.get() === view }
        }
        view.phoneWindow
          ?.takeIf { added }
          ?.let { window -> window.touchEventInterceptors.add(TouchCacheInterceptor) }
      }
      WindowType.POPUP_WINDOW -> {
        TouchRecorder.onRootView(added, "popup")
      }
      else -> {}
    }
  }
}
