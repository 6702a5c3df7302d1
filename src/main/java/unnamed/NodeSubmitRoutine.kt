/*
 * Invoking it posts the stored node request for the stored session through the repository's API
 * and returns the unchecked Retrofit response.
 */
package unnamed

import ai.literal.core.model.json.NodeRequest
import ai.literal.core.model.json.NodeResponse
import retrofit2.Response

internal class NodeSubmitRoutine(
  private val repository: NodeRepository,
  private val sessionId: String,
  private val request: NodeRequest,
) {
  suspend operator fun invoke(): Response<NodeResponse> {
    return repository.api.createNode(sessionId, request)
  }
}
