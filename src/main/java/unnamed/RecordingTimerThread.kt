package unnamed

import android.os.Handler
import android.os.HandlerThread

class RecordingTimerThread(val timeChangeCallback: (String) -> Unit) {

    var handler: Handler
    var tickRunnable: Runnable

    @Volatile
    var elapsedSeconds = 0

    /**
     * The thread must be started before reading looper, or the Handler has no looper. It is held,
     * not extended, since Thread's own start() and final stop() would clash with the timer's.
     */
    init {
        handler = Handler(HandlerThread("RecordingTimerHandler").apply { start() }.looper)
        tickRunnable = object : Runnable {
            override fun run() {
                // Counts ticks, not wall time, so delays in posting make the shown time drift.
                var remaining = ++elapsedSeconds
                var hours = 0
                var minutes = 0
                var seconds = 0
                // Example: 3725 gives hours 1, then 125 gives minutes 2, then seconds 5, shown
                // "01:02:05".
                while (remaining > 0) {
                    when {
                        remaining < 60 -> { seconds = remaining; remaining = 0 }
                        remaining < 3600 -> { minutes = remaining / 60; remaining %= 60 }
                        // At 86400 seconds or more nothing is extracted and the display shows
                        // 00:00.
                        remaining < 86400 -> { hours = remaining / 3600; remaining %= 3600 }
                        else -> remaining = 0
                    }
                }
                val secStr = TwoDigitFormat.padTwoDigits(seconds)
                val minStr = TwoDigitFormat.padTwoDigits(minutes)
                val hourStr = TwoDigitFormat.padTwoDigits(hours)
                timeChangeCallback(
                    if (hours > 0) "$hourStr:$minStr:$secStr"
                    else "$minStr:$secStr"
                )
                // Reschedules itself once a second until the runnable is removed from the handler.
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Ticks on from the elapsed time kept so far.
     */
    fun start() {
        handler.postDelayed(tickRunnable, 1000)
    }

    /**
     * Stops ticking and keeps the elapsed time.
     */
    fun pause() = handler.removeCallbacks(tickRunnable)

    /**
     * Stops ticking and clears the elapsed time.
     */
    fun stop() {
        handler.removeCallbacks(tickRunnable)
        elapsedSeconds = 0
    }
}
