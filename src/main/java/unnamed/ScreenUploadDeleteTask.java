/*
 * Deletes the row matching a ScreenUpload's localId in its own transaction, for
 * ScreenUploadDaoImpl.delete. The affected-row count is dropped, so deleting a missing row still
 * returns Unit.
 */
package unnamed;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class ScreenUploadDeleteTask implements Callable<Unit> {
  public final ScreenUpload entity;

  public final ScreenUploadDaoImpl dao;

  public ScreenUploadDeleteTask(ScreenUploadDaoImpl dao, ScreenUpload entity) {
    this.dao = dao;
    this.entity = entity;
  }

  @Override
  public Unit call() {
    dao.__db.beginTransaction();
    try {
      dao.__deleteAdapterOfScreenUpload.handle(entity);
      dao.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      dao.__db.endTransaction();
    }
  }
}
