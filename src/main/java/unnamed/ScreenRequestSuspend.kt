/*
 * Sends a ScreenRequest through the repository's uploadApi and returns the raw Retrofit Response
 * for the caller to check.
 */
package unnamed

import ai.literal.core.model.json.ScreenRequest
import ai.literal.core.model.json.ScreenResponse
import retrofit2.Response

suspend fun NodeRepository.requestScreen(request: ScreenRequest): Response<ScreenResponse> {
    return uploadApi.createScreen(request)
}
