/*
 * Implements the screen upload DAO over Room for the screen_uploads table. The constructor builds
 * three statement adapters, which copy a ScreenUpload's fields into positional parameters for
 * insert, delete and update. The task classes reach these adapters and __db through this object's
 * public fields. Suspending writes hand a Callable to CoroutinesRoom.execute, replace goes through
 * withTransaction, and update blocks the caller. Reads map cursor rows back to entities using the
 * same column names the adapters write.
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

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class ScreenUploadDaoImpl extends ScreenUploadDao {
  /**
   * Shared with the delete, insert and list-query task classes, which open transactions and
   * queries on it directly.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ScreenUpload> __insertAdapterOfScreenUpload;

  public final EntityDeletionOrUpdateAdapter<ScreenUpload> __deleteAdapterOfScreenUpload;

  public final EntityDeletionOrUpdateAdapter<ScreenUpload> __updateAdapterOfScreenUpload;

  public ScreenUploadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfScreenUpload = new EntityInsertionAdapter<ScreenUpload>(__db) {
      @Override
      public String createQuery() {
        // Parameters follow the column list one to one. nullif turns a localId of 0 into NULL (0 →
        // NULL, 17 → 17), so an entity whose localId was never set is not stored under key 0. OR
        // IGNORE skips, without an error, any row that breaks a constraint.
        return "INSERT OR IGNORE INTO `screen_uploads` (`id`,`file_type`,`ui_action_insight_id`,`local_path`,`screen_name`,`captured_at`,`local_id`,`is_new`,`is_processing`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScreenUpload value) {
        // Each nullable field chooses between bindNull and the typed bind, so a missing value is
        // stored as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.contentType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.contentType);
        }
        if (value.uiActionInsightId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.uiActionInsightId);
        }
        if (value.localPath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.localPath);
        }
        if (value.screenName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.screenName);
        }
        if (value.capturedAt == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.capturedAt);
        }
        stmt.bindLong(7, value.localId);
        final int _tmp;
        // SQLite has no boolean type, so flags are written as 1 or 0, and the readers treat any
        // non-zero value as true.
        _tmp = value.isNew ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isProcessing ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    // Matches the row by local_id alone; the passed entity's other fields play no part.
    this.__deleteAdapterOfScreenUpload = new EntityDeletionOrUpdateAdapter<ScreenUpload>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `screen_uploads` WHERE `local_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScreenUpload value) {
        stmt.bindLong(1, value.localId);
      }
    };
    // Overwrites every column of the row whose local_id equals the entity's. OR ABORT makes a
    // constraint conflict abort the statement with an exception instead of skipping it.
    this.__updateAdapterOfScreenUpload = new EntityDeletionOrUpdateAdapter<ScreenUpload>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `screen_uploads` SET `id` = ?,`file_type` = ?,`ui_action_insight_id` = ?,`local_path` = ?,`screen_name` = ?,`captured_at` = ?,`local_id` = ?,`is_new` = ?,`is_processing` = ? WHERE `local_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScreenUpload value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.contentType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.contentType);
        }
        if (value.uiActionInsightId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.uiActionInsightId);
        }
        if (value.localPath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.localPath);
        }
        if (value.screenName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.screenName);
        }
        if (value.capturedAt == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.capturedAt);
        }
        stmt.bindLong(7, value.localId);
        final int _tmp;
        _tmp = value.isNew ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isProcessing ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // The tenth parameter is the WHERE key and repeats parameter 7, so local_id is rewritten
        // with the same value it is matched on.
        stmt.bindLong(10, value.localId);
      }
    };
  }

  @Override
  public Object delete(final ScreenUpload entity,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the task on Room's transaction dispatcher, and the task opens and commits
    // its own transaction there.
    return CoroutinesRoom.execute(__db, true, new ScreenUploadDeleteTask(this, entity), $completion);
  }

  @Override
  public Object insert(final ScreenUpload entity,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new ScreenUploadInsertTask(this, entity), $completion);
  }

  @Override
  public int update(final ScreenUpload entity) {
    // Room's guard against blocking access from a suspending transaction's context; it throws
    // IllegalStateException in that case.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows the UPDATE changed: 0 when no row has this localId and 1
      // when one matches.
      _total += __updateAdapterOfScreenUpload.handle(entity);
      // Marked successful only after handle returns; if handle throws, endTransaction in finally
      // rolls the change back.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object replace(final ScreenUpload entity,
      final Continuation<? super ScreenUpload> $completion) {
    // withTransaction keeps all of BaseDao.replaceImpl's steps in one transaction and resumes with
    // the ScreenUpload it produces.
    return RoomDatabaseKt.withTransaction(__db, new UploadTransactionBlock(this, entity), $completion);
  }

  @Override
  public Object getPendingUploads(final Continuation<? super List<ScreenUpload>> $completion) {
    // One argument slot, bound to 1 below, because is_new holds its flag as 1 or 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM screen_uploads WHERE is_new = ?", 1);
    _statement.bindLong(1, 1);
    // false means a plain read with no transaction dispatcher. ScreenUploadListQuery releases the
    // statement when it is done, so it is not released here.
    return CoroutinesRoom.execute(__db, false, new ScreenUploadListQuery(this, _statement), $completion);
  }

  @Override
  public Object findById(final String id, final Continuation<? super ScreenUpload> $completion) {
    final String _sql = "SELECT * FROM screen_uploads WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so findById(null) resumes with
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<ScreenUpload>() {
      @Override
      public ScreenUpload call() throws Exception {
        // maybeCopy is false, so the cursor is used directly rather than copied, since it is read
        // and closed within this call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once; a missing column throws
          // IllegalArgumentException before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfUiActionInsightId = CursorUtil.getColumnIndexOrThrow(_cursor, "ui_action_insight_id");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
          final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
          final int _cursorIndexOfCapturedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "captured_at");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
          final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
          final int _cursorIndexOfProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "is_processing");
          final ScreenUpload _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            final Long _tmpUiActionInsightId;
            // getLong cannot represent NULL, so the column is checked first to keep a missing
            // value as null.
            if (_cursor.isNull(_cursorIndexOfUiActionInsightId)) {
              _tmpUiActionInsightId = null;
            } else {
              _tmpUiActionInsightId = _cursor.getLong(_cursorIndexOfUiActionInsightId);
            }
            final String _tmpLocalPath;
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            final String _tmpScreenName;
            _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
            final String _tmpCapturedAt;
            _tmpCapturedAt = _cursor.getString(_cursorIndexOfCapturedAt);
            // The constructor takes the six data columns, and localId and both flags are assigned
            // after it.
            _result = new ScreenUpload(_tmpId,_tmpContentType,_tmpUiActionInsightId,_tmpLocalPath,_tmpScreenName,_tmpCapturedAt);
            _result.localId = _cursor.getLong(_cursorIndexOfLocalId);
            final boolean _tmpIsNew;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNew);
            // Any non-zero value reads as true (2 → true, 0 → false).
            _tmpIsNew = _tmp != 0;
            _result.isNew = _tmpIsNew;
            final boolean _tmpIsProcessing;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfProcessing);
            _tmpIsProcessing = _tmp_1 != 0;
            _result.isProcessing = _tmpIsProcessing;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both steps run even when mapping throws. release hands the RoomSQLiteQuery back to
          // Room's pool, so _statement must not be used afterward.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
