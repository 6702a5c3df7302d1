package unnamed

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

/**
 * The operations every DAO of a [SyncRecord] table shares. Writes key rows by localId, [findById]
 * looks them up by the text id column.
 */
abstract class BaseDao<T : SyncRecord> {

    /**
     * Returns the new row's local id, or -1 when the insert was ignored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(entity: T): Long

    /**
     * Matches on the primary key localId, not on the text id.
     */
    @Delete
    abstract suspend fun delete(entity: T)

    /**
     * Returns the number of rows changed.
     */
    @Update
    abstract fun update(entity: T): Int

    /**
     * Stores [entity] in place of the row with the same id.
     */
    @Transaction
    open suspend fun replace(entity: T): T = replaceImpl(this, entity)

    /**
     * Updates the row with the same id, or inserts [entity] when there is none.
     */
    @Transaction
    open suspend fun upsert(entity: T): T = defaultUpsert(this, entity)

    /**
     * Returns null when no row has this id.
     */
    abstract suspend fun findById(id: String): T?

    companion object {
        /**
         * The implementations call these inside their own transaction.
         */
        @JvmStatic
        suspend fun <T : SyncRecord> replaceImpl(dao: BaseDao<T>, entity: T): T {
            // The stored row is removed first so the insert cannot clash with it. entity then gets
            // the returned localId, which is -1 if the insert was ignored.
            dao.findById(entity.id)?.let { dao.delete(it) }
            entity.localId = dao.insert(entity)
            return entity
        }

        @JvmStatic
        suspend fun <T : SyncRecord> defaultUpsert(dao: BaseDao<T>, entity: T): T {
            val stored = dao.findById(entity.id)
            if (stored == null) {
                entity.localId = dao.insert(entity)
            } else {
                // update matches on localId, so the stored row's localId must be copied onto
                // entity first.
                entity.localId = stored.localId
                dao.update(entity)
            }
            return entity
        }
    }
}
