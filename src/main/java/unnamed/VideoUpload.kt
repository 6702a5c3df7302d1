/*
 * Room entity stored in video_uploads. Its id overrides SyncRecord's, and every timestamp is
 * stored as a plain string, so parsing and ordering are left to readers.
 */
package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "video_uploads")
internal data class VideoUpload(
    @ColumnInfo(name = "id") override val id: String,

    @ColumnInfo(name = "file_type") @JvmField val fileType: String,
    @ColumnInfo(name = "local_path") @JvmField val localPath: String,
    @ColumnInfo(name = "captured_at") @JvmField val capturedAt: String,
    @ColumnInfo(name = "session_id") @JvmField val sessionId: String,
    @ColumnInfo(name = "ended_at") @JvmField val endedAt: String
) : SyncRecord()
