/*
 * Room entity for the insights table holding kind, capture time (stored as captured_at), info and
 * id; as a SyncRecord it reuses id as its remote id.
 */
package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "insights")
class Insight(
    @ColumnInfo(name = "kind") val kind: String,
    @ColumnInfo(name = "captured_at") val startedAt: String,
    @ColumnInfo(name = "info") val info: String,
    @ColumnInfo(name = "id") override val id: String
) : SyncRecord() {

    override val remoteId: String get() = id

    override fun toString(): String = "Insight(kind=$kind, startedAt=$startedAt, info=$info, id=$id)"

    /**
     * Folds the same four fields that equals compares, multiplying by 31 at each step, so equal
     * insights hash alike.
     */
    override fun hashCode() = 31 * (31 * (31 * kind.hashCode() + startedAt.hashCode()) + info.hashCode()) + id.hashCode()

    override fun equals(other: Any?) = this === other || (other is Insight && kind == other.kind
            && startedAt == other.startedAt && info == other.info && id == other.id)
}
