/*
 * Inserts one ScreenUpload in its own transaction for ScreenUploadDaoImpl.insert and returns the
 * new row id. A row skipped by the adapter's OR IGNORE yields -1.
 */
package unnamed;

import java.util.concurrent.Callable;

public class ScreenUploadInsertTask implements Callable<Long> {
  public final ScreenUpload entity;

  public final ScreenUploadDaoImpl dao;

  public ScreenUploadInsertTask(ScreenUploadDaoImpl dao, ScreenUpload entity) {
    this.dao = dao;
    this.entity = entity;
  }

  @Override
  public Long call() {
    dao.__db.beginTransaction();
    try {
      long _result = dao.__insertAdapterOfScreenUpload.insertAndReturnId(entity);
      dao.__db.setTransactionSuccessful();
      return _result;
    } finally {
      dao.__db.endTransaction();
    }
  }
}
