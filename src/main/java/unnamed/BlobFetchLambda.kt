/*
 * Packages one blob upload request as a suspend function object; invoking it sends the stored
 * request through the repository's upload API.
 */
package unnamed

import ai.literal.core.model.json.BlobRequest
import ai.literal.core.model.json.BlobResponse
import retrofit2.Response

class BlobFetchLambda(
    val repository: BlobRepository,
    private val request: BlobRequest
) : suspend () -> Response<BlobResponse> {
    override suspend operator fun invoke(): Response<BlobResponse> = repository.uploadApi().uploadBlob(request)
}
