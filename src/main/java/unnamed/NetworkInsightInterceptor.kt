/*
 * Records method, URL, headers, outcome and duration of each request as a network insight, passing
 * requests through untouched when the session is disabled. Whether the call succeeds or throws,
 * the info is saved asynchronously once.
 */
package unnamed

import ai.literal.core.insight.info.NetworkInsightInfo
import okhttp3.Interceptor
import okhttp3.Response

internal class NetworkInsightInterceptor(
    private val engine: InsightSaver,
    private val headersToRedact: Set<String>,
    private val captureBodies: Boolean
) : Interceptor {
    private val sessionComponent = getComponent<SessionComponent>()

    override fun intercept(chain: Interceptor.Chain): Response {
        // Disabled sessions create no info and save nothing.
        if (!sessionComponent.isEnabled) {
            return chain.proceed(chain.request())
        }
        val networkInsightInfo = NetworkInsightInfo(captureBodies, headersToRedact)
        chain.request().let {
            with(networkInsightInfo) {
                requestMethod = it.method
                httpUrl = it.url
                requestHeaders = it.headers

                // On failure, the exception is captured with a null response and rethrown. The
                // finally block sets the elapsed time since startedAtMillis and saves the info on
                // both paths.
                val responseReal = try {
                    chain.proceed(it)
                        .also { response ->
                            captureResponse(response, networkInsightInfo, null)
                        }
                } catch (ex: Exception) {
                    captureResponse(null, networkInsightInfo, ex)
                    throw ex
                } finally {
                    requestDurationMs = System.currentTimeMillis() - startedAtMillis
                    engine.saveInsightAsync(this, true)
                }

                return responseReal
            }
        }
    }
}
