/*
 * Context extensions that choose the service PendingIntent form by API level, and show a long
 * toast either directly or through a Handler.
 */
package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.widget.Toast

fun Context.getForegroundServiceCompat(requestCode: Int, intent: Intent, flags: Int): PendingIntent {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        return PendingIntent.getForegroundService(this, requestCode, intent, flags)
    } else {
        PendingIntent.getService(this, requestCode, intent, flags)
    }
}

fun Context.showLongToast(message: String, handler: Handler?) {

    fun show() {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
    // With a handler, the toast is shown on that handler's thread; without one, it is shown on the
    // calling thread.
    if (handler != null) {
        handler.post { show() }
    } else {
        show()
    }
}
