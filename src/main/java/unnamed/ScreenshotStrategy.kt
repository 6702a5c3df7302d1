package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Captures [view] of [activity] as a bitmap.
 */
interface ScreenshotStrategy {
    fun takeScreenshot(activity: Activity, view: View): Bitmap
}

/**
 * Below API 26: copies the view's drawing cache.
 */
class LegacyScreenshotStrategy : ScreenshotStrategy {
    @Suppress("DEPRECATION")
    override fun takeScreenshot(activity: Activity, view: View): Bitmap {
        // The drawing cache is built only while enabled, so it is read between enabling and
        // disabling it.
        view.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        return bitmap
    }
}

/**
 * From API 26: draws the view into a bitmap of its size.
 */
class ModernScreenshotStrategy : ScreenshotStrategy {
    /**
     * A view not yet laid out has width or height 0, and createBitmap throws for that size.
     */
    override fun takeScreenshot(activity: Activity, view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}
