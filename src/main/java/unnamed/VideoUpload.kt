package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "video_uploads")
internal data class VideoUpload(
    @ColumnInfo(name = "id") override val id: String,

    @ColumnInfo(name = "file_type") val contentType: String,
    @ColumnInfo(name = "local_path") val localPath: String,
    @ColumnInfo(name = "captured_at") val capturedAt: String,
    @ColumnInfo(name = "session_id") val sessionId: String,
    @ColumnInfo(name = "ended_at") val endedAt: String
) : SyncRecord()
