/*
 * Wraps a failed API sync with its HTTP status code and optional cause, and turns them into
 * user-facing text. Most cases use string resources; an unmatched cause gets a generic message
 * naming its class. The text is built once during construction, so getComponent must be able to
 * supply a Context whenever an instance is created.
 */
package unnamed

import ai.literal.core.R
import android.content.Context
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException

class ApiSyncException (
    message: String,
    val code: Int,
    val exception: Exception?) : Exception(message) {

    /**
     * Declared before errorMessage, so it is already set when describeError runs during
     * construction.
     */
    private val context = getComponent<Context>()

    fun describeError() =
        if(code == 401) {
            context.getString(R.string.literal_api_sync_error_401)
        } else if(code == 404) {
            context.getString(R.string.literal_api_sync_error_404)
        } else if(code in 500..599) {
            context.getString(R.string.literal_api_sync_error_5xx)
        } else {
            // Any other code, such as -1 for a thrown exception, falls through to classifying the
            // cause.
            if(exception is SocketTimeoutException) {
                context.getString(R.string.literal_api_sync_error_connection_timeout)
            } else if(exception is ConnectException || exception is IOException) {
                context.getString(R.string.literal_api_sync_error_connection_failed)
            } else {
                "Sorry, an unknown error has occurred ${exception?.javaClass ?: ""}"
            }
        }

    // User-facing text derived from the status code or the underlying exception
    val errorMessage: String = describeError()
}
