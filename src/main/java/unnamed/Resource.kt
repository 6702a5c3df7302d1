package unnamed

import retrofit2.Response

/**
 * Holds an API call's outcome as either a Retrofit response or an exception, and offers callbacks
 * that return the same Resource so they can be chained. Idle and Rejected carry neither, so they
 * report failure with status -1 and a null body.
 */
sealed class Resource<T>(
    private val response: Response<T>? = null,
    private val exception: Exception? = null) {

    val isSuccessful = response?.isSuccessful ?: false
    val isFailure = !isSuccessful
    val statusCode = response?.code() ?: -1
    val body = response?.body()

    fun requireBody(): T = body ?: throw IllegalStateException("Body is not filled - body=${body}, success=${isSuccessful}")

    object Idle : Resource<Nothing>(null, null)
    class Success<T>(response: Response<T>) : Resource<T>(response,null)
    class Error<T>(exception: Exception?) : Resource<T>(null, exception)
    class Rejected(val reason: String) : Resource<Nothing>(null, null)

    suspend fun onResult(action: suspend (Boolean, T?) -> Unit): Resource<T> {
        action(isSuccessful, body)
        return this
    }

    suspend fun onSuccess(action: suspend (T) -> Unit): Resource<T> {
        // A 204 response has no body, so requireBody would throw; such responses skip the action
        // even though they succeeded.
        if(isSuccessful && statusCode != 204) {
            action(requireBody())
        }
        return this
    }

    suspend fun onFailure(action: suspend (ApiSyncException) -> Unit): Resource<T> {
        // Idle and Rejected have neither a response nor an exception, so no action runs for them.
        if(response != null && !response.isSuccessful) {
            val statusCode = response.code()
            action(ApiSyncException(response.errorBody()?.string() ?: "Unknown error", statusCode, null))
        } else if (exception != null) {
            action(ApiSyncException(exception.message ?: "Unknown error", -1, exception))
        }

        return this
    }
}
