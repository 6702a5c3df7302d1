/*
 * Inserts one VideoUpload through the DAO's conflict-ignoring insert adapter inside a transaction
 * and returns the row id from insertAndReturnId.
 */
package unnamed;

import java.util.concurrent.Callable;

public class VideoUploadInsertCallable implements Callable<Long> {
    public final VideoUploadDaoImpl dao;

    public final VideoUpload video;

    public VideoUploadInsertCallable(VideoUploadDaoImpl dao, VideoUpload video) {
        super();
        this.dao = dao;
        this.video = video;
    }

    @Override
    public Long call() {
        dao.database.beginTransaction();
        long rowId;
        try {
            rowId = dao.insertAdapter.insertAndReturnId(video);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        // Reached only after endTransaction has run without an exception, so the caller never sees
        // an id from a rolled-back insert.
        return rowId;
    }
}
