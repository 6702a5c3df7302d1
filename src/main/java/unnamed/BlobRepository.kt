package unnamed

import ai.literal.core.model.json.Blob
import ai.literal.core.model.json.BlobRequest
import ai.literal.core.model.json.BlobResponse
import android.util.Base64
import java.io.File
import java.security.MessageDigest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Uploads files as blobs: the direct upload is created through the authenticated API, then the
 * bytes are PUT to the absolute URL it returns through the plain client, as TeamUrlInterceptor
 * only takes URLs under api/v1.
 */
class BlobRepository {
    private val network: NetworkExecutor = getComponent()
    private val api = network.authenticatedRetrofit.create(UploadApi::class.java)
    private val storage = network.plainRetrofit.create(UploadApi::class.java)

    internal fun uploadApi(): UploadApi = api

    /**
     * The direct upload of [file] once its bytes are stored, or the step that failed.
     */
    suspend fun upload(file: File, contentType: String): Resource<BlobResponse> {
        // The file is read into memory once. The same bytes give the size, the checksum and the
        // PUT body.
        val bytes = file.readBytes()
        // The raw 16-byte MD5 digest encoded as Base64 without line breaks, which is always 24
        // characters.
        val checksum = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bytes), Base64.NO_WRAP)
        val request = BlobRequest(Blob(bytes.size.toLong(), checksum, contentType, file.name))
        var result = network.execute(BlobFetchLambda(this, request))
        result.onSuccess { blob ->
            val headers = blob.directUpload.headers
            // Only headers the direct upload returned are sent; a missing one is left out rather
            // than sent empty.
            val headerMap = listOfNotNull(
                headers.contentMd5?.let { "Content-MD5" to it },
                headers.contentType?.let { "Content-Type" to it }
            ).toMap()
            // A failed PUT replaces the result, so an upload created without its bytes stored
            // reads as an error.
            network.execute { storage.putFile(blob.directUpload.url, headerMap, bytes.toRequestBody(contentType.toMediaType())) }
                .onFailure { result = Resource.Error(it) }
        }
        // If creating the upload failed, that error is returned as is and no PUT is made.
        return result
    }
}
