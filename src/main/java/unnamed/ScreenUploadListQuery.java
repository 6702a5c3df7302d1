/*
 * Reads every row of a prepared screen_uploads query into a list of ScreenUpload objects when
 * called. ScreenUploadDaoImpl.getPendingUploads builds it with an already bound statement and runs
 * it through CoroutinesRoom. The call closes the cursor and releases the statement at the end,
 * whether mapping succeeds or throws.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ScreenUploadListQuery implements Callable<List<ScreenUpload>> {
  /**
   * Bound by the caller, then released by call, after which it belongs to Room's pool again.
   */
  public final RoomSQLiteQuery _statement;

  public final ScreenUploadDaoImpl dao;

  public ScreenUploadListQuery(ScreenUploadDaoImpl dao, RoomSQLiteQuery statement) {
    this.dao = dao;
    _statement = statement;
  }

  @Override
  public List<ScreenUpload> call() {
    Cursor _cursor = DBUtil.query(dao.__db, _statement, false, null);
    final List<ScreenUpload> _result;
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final int _cursorIndexOfUiActionInsightId = CursorUtil.getColumnIndexOrThrow(_cursor, "ui_action_insight_id");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfCapturedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "captured_at");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
      final int _cursorIndexOfNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "is_processing");
      // Pre-sized to the row count, so a query with no rows returns an empty list, never null.
      _result = new ArrayList<ScreenUpload>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while (_cursor.moveToNext()) {
        final ScreenUpload _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final Long _tmpUiActionInsightId;
        // A NULL in ui_action_insight_id stays a null Long instead of becoming 0.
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
        _item = new ScreenUpload(_tmpId,_tmpContentType,_tmpUiActionInsightId,_tmpLocalPath,_tmpScreenName,_tmpCapturedAt);
        // localId and the two flags are not constructor parameters, so they are set on the item
        // after it is built.
        _item.localId = _cursor.getLong(_cursorIndexOfLocalId);
        final boolean _tmpIsNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNew);
        // Any non-zero stored value reads as true.
        _tmpIsNew = _tmp != 0;
        _item.isNew = _tmpIsNew;
        final boolean _tmpIsProcessing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfProcessing);
        _tmpIsProcessing = _tmp_1 != 0;
        _item.isProcessing = _tmpIsProcessing;
        _result.add(_item);
      }
    } finally {
      // Runs even if a column is missing or mapping throws, and the exception then propagates to
      // the caller.
      _cursor.close();
      _statement.release();
    }
    return _result;
  }
}
