package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Time stamps in UTC, ISO 8601 with milliseconds: the SDK's capture times and file name suffixes.
 */
object FileNameGenerator {
    /**
     * For example, 0 gives "1970-01-01T00:00:00.000Z". A new formatter is made per call, so
     * concurrent calls never share one SimpleDateFormat.
     */
    fun generate(time: Long = System.currentTimeMillis()): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(time))
}

/**
 * The start of the names of the screenshots the SDK stores.
 */
class FileNameConfig {
    val prefix = "literal_screen"
}
