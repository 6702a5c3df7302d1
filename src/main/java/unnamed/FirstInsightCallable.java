/*
 * Runs a prepared Room query and turns its first row into an Insight, or returns null when the
 * result is empty; any further rows are ignored. The four text columns go to the constructor, and
 * the local id and the two flags are then set on the object. The query is released when the call
 * finishes, so each instance serves one call.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Maps the first row of a prepared query to an Insight, or returns null when there is no row.
 */
public class FirstInsightCallable implements Callable<Insight> {

  public final InsightDaoImpl dao;

  public final RoomSQLiteQuery _statement;

  public FirstInsightCallable(InsightDaoImpl dao, RoomSQLiteQuery _statement) {
    super();
    this.dao = dao;
    this._statement = _statement;
  }

  @Override
  public Insight call() {
    final Cursor _cursor = DBUtil.query(dao.database, _statement, false, null);
    try {
      // Each lookup throws if the column is missing from the result, so a query that omits any of
      // these seven columns fails before any data is read.
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
      final int _cursorIndexOfCapturedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "captured_at");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfIsProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "is_processing");
      final Insight _result;
      // moveToFirst returns false on an empty cursor, and that is the only path to a null result.
      if(_cursor.moveToFirst()) {
        final String _tmpKind;
        _tmpKind = _cursor.getString(_cursorIndexOfKind);
        final String _tmpCapturedAt;
        _tmpCapturedAt = _cursor.getString(_cursorIndexOfCapturedAt);
        final String _tmpInfo;
        _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result = new Insight(_tmpKind,_tmpCapturedAt,_tmpInfo,_tmpId);
        _result.localId = _cursor.getLong(_cursorIndexOfLocalId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        // The flag is stored as an integer; any non-zero value, not only 1, reads as true.
        _result.isNew = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsProcessing);
        _result.isProcessing = _tmp_1 != 0;
      }
      else {
        _result = null;
      }
      return _result;
    }
    finally {
      // Runs on both success and exception: the cursor is closed and the query is handed back to
      // Room's pool, so it must not be executed again.
      _cursor.close();
      _statement.release();
    }
  }
}
