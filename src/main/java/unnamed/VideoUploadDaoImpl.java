/*
 * Room data-access implementation for the video_uploads table. The constructor builds three
 * statement adapters: an insert that ignores conflicts, a delete by local id, and a full-row
 * update by local id. The helper callables and update use these adapters. Calls that take a
 * Continuation run as coroutines through CoroutinesRoom or withTransaction, while update blocks on
 * the calling thread. Delete and update find rows by local id, whereas findById searches the id
 * column.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class VideoUploadDaoImpl extends VideoUploadDao {
    /**
     * Also used directly by the delete and insert callables to open their own transactions.
     */
    public final RoomDatabase database;

    /**
     * Used by VideoUploadInsertCallable; its bind fills the nine placeholders in column order.
     */
    public final EntityInsertionAdapter<VideoUpload> insertAdapter;

    public final EntityDeletionOrUpdateAdapter<VideoUpload> deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<VideoUpload> updateAdapter;

    public VideoUploadDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<VideoUpload>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE means a conflicting row is skipped instead of raising an error.
                // nullif(?, 0) writes a localId of 0 as NULL, and any other value is stored as
                // given.
                return "INSERT OR IGNORE INTO `video_uploads` (`id`,`file_type`,`local_path`,`captured_at`,`session_id`,`ended_at`,`local_id`,`is_new`,`is_processing`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final VideoUpload entity) {
                // Each nullable text field binds SQL NULL explicitly when it is null; the same
                // pattern repeats for columns 2 to 6.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.fileType == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.fileType);
                }
                if (entity.localPath == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.localPath);
                }
                if (entity.capturedAt == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.capturedAt);
                }
                if (entity.sessionId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.sessionId);
                }
                if (entity.endedAt == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.endedAt);
                }
                // Bound as-is; the nullif in the SQL turns 0 into NULL.
                statement.bindLong(7, entity.localId);
                // Booleans are stored as 1 or 0, matching the readers, which treat any non-zero
                // value as true.
                final int _tmp = entity.isNew ? 1 : 0;
                statement.bindLong(8, _tmp);
                final int _tmp_1 = entity.isProcessing ? 1 : 0;
                statement.bindLong(9, _tmp_1);
            }
        };
        // Only local_id is bound, so two objects with the same local id delete the same row
        // regardless of their other fields.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<VideoUpload>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `video_uploads` WHERE `local_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final VideoUpload entity) {
                statement.bindLong(1, entity.localId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<VideoUpload>(database) {
            @Override
            public String createQuery() {
                // Rewrites every column, local_id included, for the row matched by the tenth
                // placeholder; OR ABORT makes a constraint violation fail the statement.
                return "UPDATE OR ABORT `video_uploads` SET `id` = ?,`file_type` = ?,`local_path` = ?,`captured_at` = ?,`session_id` = ?,`ended_at` = ?,`local_id` = ?,`is_new` = ?,`is_processing` = ? WHERE `local_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final VideoUpload entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.fileType == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.fileType);
                }
                if (entity.localPath == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.localPath);
                }
                if (entity.capturedAt == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.capturedAt);
                }
                if (entity.sessionId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.sessionId);
                }
                if (entity.endedAt == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.endedAt);
                }
                statement.bindLong(7, entity.localId);
                final int _tmp = entity.isNew ? 1 : 0;
                statement.bindLong(8, _tmp);
                final int _tmp_1 = entity.isProcessing ? 1 : 0;
                statement.bindLong(9, _tmp_1);
                // The tenth placeholder takes the same localId as column 7, so local_id itself
                // never changes. An entity whose local id matches no row updates nothing.
                statement.bindLong(10, entity.localId);
            }
        };
    }

    @Override
    public Object findById(final String id, final Continuation<? super VideoUpload> continuation) {
        // LIMIT 1 returns at most one row even if several rows share this id.
        final String _sql = "SELECT * FROM video_uploads WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, and id = NULL is never true in SQL, so the result is then always
        // null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // false: the read runs without Room opening a transaction around it.
        return CoroutinesRoom.execute(database, false, new Callable<VideoUpload>() {
            @Override
            public VideoUpload call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are looked up by name in the SELECT * result, so the lookup throws
                    // if the table lacks any of them.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                    final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
                    final int _cursorIndexOfCapturedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "captured_at");
                    final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
                    final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_at");
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
                    final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
                    final int _cursorIndexOfIsProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "is_processing");
                    final VideoUpload _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpFileType;
                        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                        final String _tmpLocalPath;
                        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                        final String _tmpCapturedAt;
                        _tmpCapturedAt = _cursor.getString(_cursorIndexOfCapturedAt);
                        final String _tmpSessionId;
                        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                        final String _tmpEndedAt;
                        _tmpEndedAt = _cursor.getString(_cursorIndexOfEndedAt);
                        // The six text columns go through the constructor; the local id and the
                        // two flags are assigned afterwards.
                        _result = new VideoUpload(_tmpId,_tmpFileType,_tmpLocalPath,_tmpCapturedAt,_tmpSessionId,_tmpEndedAt);
                        _result.localId = _cursor.getLong(_cursorIndexOfLocalId);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                        // Any non-zero integer reads as true.
                        _result.isNew = _tmp != 0;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsProcessing);
                        _result.isProcessing = _tmp_1 != 0;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the pooled query released on every path, so this
                    // query object is spent after one call.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Delegates to BaseDao.defaultUpsert through VideoUploadTransaction, so all the reads and
     * writes it makes commit or roll back together.
     */
    @Override
    public Object upsert(final VideoUpload video, Continuation continuation) {
        // The upsert runs inside one Room transaction.
        return RoomDatabaseKt.withTransaction(database, new VideoUploadTransaction(this, video), continuation);
    }

    /**
     * true: Room runs the callable on its transaction executor, and the callable also opens its
     * own transaction on the database.
     */
    @Override
    public Object delete(final VideoUpload record, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new VideoUploadDeleteCallable(this, record), continuation);
    }

    @Override
    public int update(final VideoUpload entity) {
        // Throws if called from inside a suspending Room transaction, since this blocking path is
        // not meant to run there.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows changed, which is 0 when no row has this entity's
            // local id.
            int result = updateAdapter.handle(entity);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Resolves to the new row id, or -1 when OR IGNORE skipped the insert.
     */
    @Override
    public Object insert(final VideoUpload video, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new VideoUploadInsertCallable(this, video), continuation);
    }
}
