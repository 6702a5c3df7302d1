/*
 * Room row in the screen_uploads table for one captured screen file, a SyncRecord holding its
 * local path, content type, screen name, capture time and optional insight id.
 */
package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "screen_uploads")
internal data class ScreenUpload(
  @ColumnInfo(name = "id") override val id: String,
  @ColumnInfo(name = "file_type") @JvmField val contentType: String,
  @ColumnInfo(name = "ui_action_insight_id") @JvmField val uiActionInsightId: Long?,
  @ColumnInfo(name = "local_path") @JvmField val localPath: String,
  @ColumnInfo(name = "screen_name") @JvmField val screenName: String,
  @ColumnInfo(name = "captured_at") @JvmField val capturedAt: String
) : SyncRecord()
