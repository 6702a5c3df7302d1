package unnamed

import com.squareup.moshi.Moshi

class JobRecord(
    @Transient val kind: String,
    @Transient val startedAt: String = FileNameGenerator.generate()) : JsonEncodable {

    // Encoding is not supported for this record type
    override suspend fun toJson(moshi: Moshi): String = error("Implementation not provided.")

    override fun getName(): String = kind
    override fun getDescription(): String = startedAt
}
