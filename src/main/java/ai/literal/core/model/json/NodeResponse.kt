/*
 * Holds one node record mapped from JSON, with Room column names matching the JSON keys. Only
 * classification may be null, and remoteId simply returns id.
 */
package ai.literal.core.model.json

import androidx.room.ColumnInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import unnamed.SyncRecord

@JsonClass(generateAdapter = true)
data class NodeResponse(
  @Json(name = "id")
  @ColumnInfo(name = "id")
  override val id: String,

  @Json(name = "classification")
  @ColumnInfo(name = "classification")
  val classification: String?,

  @Json(name = "created_at")
  @ColumnInfo(name = "created_at")
  val createdAt: String,

  @Json(name = "updated_at")
  @ColumnInfo(name = "updated_at")
  val updatedAt: String,

  ) : SyncRecord() {
  override val remoteId: String
    get() = id
}
