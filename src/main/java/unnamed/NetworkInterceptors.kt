package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the access token the SDK was started with as a bearer token.
 */
internal class AccessTokenInterceptor(private val accessToken: String) : Interceptor {
    /**
     * header() replaces any Authorization value the request already had.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder().header("Authorization", "Bearer $accessToken").build()
    )
}

/**
 * Hands every response status to the executor's [StatusErrorHolder], which disables the client on
 * 401 and 406.
 */
internal class AuthErrorInterceptor(private val executor: NetworkExecutor) : Interceptor {
    /**
     * Every status is passed on, success included, and the response is returned unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request()).also { executor.errors.setStatus(it.code) }
}

/**
 * Names the SDK as the client of calls made without the access token.
 */
internal class ClientHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder().header("X-Literal-Client", "android").build()
    )

    companion object {
        // Holds no state, so one instance can serve every client.
        val instance = ClientHeaderInterceptor()
    }
}
