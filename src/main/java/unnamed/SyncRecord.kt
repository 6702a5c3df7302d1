package unnamed

import androidx.room.ColumnInfo
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * Base for synced Room rows; id is not stored, and localId 0 lets Room generate the key.
 */
abstract class SyncRecord(
    @Ignore
    open val id: String = "",
    @ColumnInfo(name = "local_id")
    @PrimaryKey(autoGenerate = true)
    @JvmField var localId: Long = 0,
    @ColumnInfo(name = "is_new")
    @JvmField var isNew: Boolean = false,
    /**
     * Whether the record is currently being processed.
     */
    @ColumnInfo(name = "is_processing")
    @JvmField var isProcessing: Boolean = false
) {

    /**
     * The id this record is known by on the backend.
     */
    open val remoteId: String get() = id

    /**
     * Uses localId, not id, as the request identifier.
     */
    fun getSyncRequest(model: String): SyncRequest {
        return SyncRequest(model, localId.toString())
    }
}
