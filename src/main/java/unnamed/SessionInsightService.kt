/*
 * Retrofit definition that posts an insight request body to session_insights and ignores the
 * response body.
 */
package unnamed

import ai.literal.core.model.json.InsightRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SessionInsightService {
    @POST("session_insights")
    suspend fun postSessionInsights(@Body insightRequest: InsightRequest): Response<Unit>
}
