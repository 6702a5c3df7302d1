/*
 * Deletes one VideoUpload through the DAO's delete adapter, which matches only on local_id, and
 * yields Unit. The finally block ends the transaction, which rolls back if handle threw before
 * setTransactionSuccessful ran.
 */
package unnamed;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class VideoUploadDeleteCallable implements Callable<Unit> {

    public final VideoUploadDaoImpl dao;

    public final VideoUpload video;

    public VideoUploadDeleteCallable(VideoUploadDaoImpl dao, VideoUpload video) {
        super();
        this.dao = dao;
        this.video = video;
    }

    @Override
    public Unit call() {
        dao.database.beginTransaction();
        try {
            dao.deleteAdapter.handle(video);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }

}
