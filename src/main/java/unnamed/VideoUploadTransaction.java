package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Lambda body for withTransaction; it runs the shared upsert logic for one upload inside the
 * enclosing transaction.
 */
public class VideoUploadTransaction implements Function1<Continuation<? super StoredItem>,
        Object> {

    public final StoredItem video;
    public final VideoUploadDaoImpl dao;

    public VideoUploadTransaction(VideoUploadDaoImpl vd, StoredItem video) {
        this.dao = vd;
        this.video = video;
    }

    @Override
    public Object invoke(Continuation<? super StoredItem> continuation) {
        // The row is passed to BaseDao.defaultUpsert with this DAO as the target.
        return BaseDao.defaultUpsert(dao, (StoredItem) video, continuation);
    }

}
