/*
 * Deletes the row whose local id matches, reusing the DAO's shared delete statement, and returns
 * the number of rows removed, which is 0 when none matched.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public class DeleteByIdCallable implements Callable<Integer> {

  public final InsightDaoImpl dao;
  public final long localId;

  public DeleteByIdCallable(InsightDaoImpl dao, long localId) {
    super();
    this.dao = dao;
    this.localId = localId;
  }

  @Override
  public Integer call() {
    final SupportSQLiteStatement stmt = this.dao.deleteStatement.acquire();
    stmt.bindLong(1, this.localId);
    this.dao.database.beginTransaction();
    try {
      Integer result = stmt.executeUpdateDelete();
      this.dao.database.setTransactionSuccessful();
      return result;
    } finally {
      // endTransaction rolls back unless setTransactionSuccessful ran, and the statement is
      // released for reuse on every path.
      this.dao.database.endTransaction();
      this.dao.deleteStatement.release(stmt);
    }
  }
}
