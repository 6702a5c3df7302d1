/*
 * Rewrites each request to a team-scoped path by taking the part after the base URL, so videos
 * becomes teams/7/videos for team 7, while sdk_session/start passes through unchanged.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

internal class TeamUrlInterceptor(private val baseUrl: String) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    // Blocks the OkHttp thread to read the current session's team id.
    val teamId = runBlocking { getComponent<SessionComponent>().session?.teamId }

    val request = chain.request()
    val endPoint = request.url.toString().split(baseUrl)[1]

    val teamUrl =
      when (endPoint) {
        "sdk_session/start" -> request.url.toString()
        else -> "${baseUrl}teams/$teamId/$endPoint"
      }

    return chain.proceed(request.newBuilder().url(teamUrl).build())
  }
}
