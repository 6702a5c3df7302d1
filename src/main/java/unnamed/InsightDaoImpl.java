/*
 * Backs InsightDao with Room statements for the insights table. Inserts and updates go through
 * adapters that bind the same seven columns in one shared order; delete goes by local_id through
 * DeleteByIdCallable. Single-row reads go through FirstInsightCallable, and getPendingInsights
 * maps its cursor rows itself. The suspend methods hand their work to Room through
 * CoroutinesRoom.execute, while update is a blocking call.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the insights table; writes key rows by local_id, findById looks
 * rows up by the text id column.
 */
public final class InsightDaoImpl extends InsightDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<Insight> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<Insight> updateAdapter;

  /**
   * Deletes the row with the bound local_id; shared, so each use acquires and releases it.
   */
  public final SharedSQLiteStatement deleteStatement;

  public InsightDaoImpl(final RoomDatabase database) {
    this.database = database;
    // nullif(?, 0) turns a localId of 0 into NULL so SQLite assigns the row id.
    this.insertAdapter = new EntityInsertionAdapter<Insight>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE means a clash on local_id inserts nothing, and insertAndReturnId then gives
        // -1. For example, localId 0 becomes NULL and gets a new row id, while localId 7 with row
        // 7 present yields -1.
        return "INSERT OR IGNORE INTO `insights` (`kind`,`captured_at`,`info`,`id`,`local_id`,`is_new`,`is_processing`) VALUES (?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Insight value) {
        bindColumns(stmt, value);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Insight>(database) {
      @Override
      public String createQuery() {
        // local_id is also set, but to the same bound value as the WHERE clause, so the key never
        // changes; when no row has that local_id, zero rows change.
        return "UPDATE OR ABORT `insights` SET `kind` = ?,`captured_at` = ?,`info` = ?,`id` = ?,`local_id` = ?,`is_new` = ?,`is_processing` = ? WHERE `local_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Insight value) {
        bindColumns(stmt, value);
        // Parameter 8 is the WHERE local_id; parameters 1 to 7 are the SET values that bindColumns
        // fills.
        stmt.bindLong(8, value.localId);
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM insights WHERE local_id = ?";
      }
    };
  }

  /**
   * Binds the seven columns in the order both adapters' queries list them; flags as 1 or 0.
   */
  private static void bindColumns(final SupportSQLiteStatement stmt, final Insight value) {
    // The value of getStartedAt is stored in the captured_at column.
    stmt.bindString(1, value.getKind());
    stmt.bindString(2, value.getStartedAt());
    stmt.bindString(3, value.getInfo());
    stmt.bindString(4, value.getId());
    // For an update, a localId of 0 stays 0, since only the insert query wraps it in nullif.
    stmt.bindLong(5, value.localId);
    stmt.bindLong(6, value.isNew ? 1 : 0);
    stmt.bindLong(7, value.isProcessing ? 1 : 0);
  }

  @Override
  public Object insert(final Insight entity, final Continuation<? super Long> $completion) {
    // The true flag runs the work on Room's transaction executor; the result is the new row id, or
    // -1 when the insert was ignored.
    return CoroutinesRoom.execute(database, true,
        () -> database.runInTransaction(() -> insertAdapter.insertAndReturnId(entity)), $completion);
  }

  @Override
  public Object delete(final Insight entity, final Continuation<? super Unit> $completion) {
    // The local id is read here, before dispatch, so a later change to entity.localId does not
    // alter which row is deleted.
    final DeleteByIdCallable deleteById = new DeleteByIdCallable(this, entity.localId);
    return CoroutinesRoom.execute(database, true, () -> {
      deleteById.call();
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public int update(final Insight entity) {
    // Throws if called from inside a suspending transaction; otherwise it blocks the caller and
    // returns the count of changed rows.
    database.assertNotSuspendingTransaction();
    return database.runInTransaction(() -> updateAdapter.handle(entity));
  }

  @Override
  public Object findById(final String id, final Continuation<? super Insight> $completion) {
    // Rows may share an id, so LIMIT 1 makes the query return at most one of them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM insights WHERE id = ? LIMIT 1", 1);
    _statement.bindString(1, id);
    return CoroutinesRoom.execute(database, false, new FirstInsightCallable(this, _statement), $completion);
  }

  @Override
  public Object findByLocalId(final long localId, final Continuation<? super Insight> $completion) {
    // local_id is the primary key, so this matches at most one row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM insights WHERE local_id = ?", 1);
    _statement.bindLong(1, localId);
    return CoroutinesRoom.execute(database, false, new FirstInsightCallable(this, _statement), $completion);
  }

  @Override
  public Object getPendingInsights(final Continuation<? super List<Insight>> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM insights WHERE is_processing = ?", 1);
    // Pending means is_processing is 0; rows marked as processing are left out.
    _statement.bindLong(1, 0);
    return CoroutinesRoom.execute(database, false, () -> {
      // No cancellation signal is passed, and the false flag skips copying the cursor into memory
      // first.
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
        final int _cursorIndexOfCapturedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "captured_at");
        final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
        final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
        // The list is sized to the cursor's row count, so it does not grow while rows are added.
        final List<Insight> _result = new ArrayList<Insight>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Insight _item = new Insight(_cursor.getString(_cursorIndexOfKind),
              _cursor.getString(_cursorIndexOfCapturedAt), _cursor.getString(_cursorIndexOfInfo),
              _cursor.getString(_cursorIndexOfId));
          _item.localId = _cursor.getLong(_cursorIndexOfLocalId);
          // 0 reads as false and any other value as true, mirroring how bindColumns writes 1 or 0.
          _item.isNew = _cursor.getInt(_cursorIndexOfIsNew) != 0;
          _result.add(_item);
        }
        return _result;
      } finally {
        // Runs even when reading throws: the cursor is closed and the statement goes back to
        // Room's pool, so it must not be used after this.
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }
}
