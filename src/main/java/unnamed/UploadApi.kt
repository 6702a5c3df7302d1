/*
 * Retrofit endpoints for uploads: create screen and video records, request a direct upload for a
 * blob, and PUT raw file bytes to an arbitrary URL with caller-supplied headers.
 */
package unnamed

import ai.literal.core.model.json.BlobRequest
import ai.literal.core.model.json.BlobResponse
import ai.literal.core.model.json.ScreenRequest
import ai.literal.core.model.json.ScreenResponse
import ai.literal.core.model.json.VideoRequest
import ai.literal.core.model.json.VideoResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

internal interface UploadApi {
  @POST("screens")
  suspend fun createScreen(@Body screenRequest: ScreenRequest): Response<ScreenResponse>

  @POST("videos")
  suspend fun createVideo(@Body videoRequest: VideoRequest): Response<VideoResponse>

  @POST("direct_uploads") suspend fun uploadBlob(@Body blob: BlobRequest): Response<BlobResponse>

  @PUT
  suspend fun putFile(
    @Url url: String,
    @HeaderMap headers: Map<String, String>,
    @Body file: RequestBody,
  ): Response<Unit>
}
