/*
 * Suspend-lambda form of an upsert for one VideoUpload, which VideoUploadDaoImpl.upsert passes to
 * Room's withTransaction. invoke forwards the stored DAO and video to BaseDao.defaultUpsert.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public class VideoUploadTransaction implements Function1<Continuation<? super VideoUpload>,
        Object> {

    public final VideoUpload video;
    public final VideoUploadDaoImpl dao;

    public VideoUploadTransaction(VideoUploadDaoImpl dao, VideoUpload video) {
        this.dao = dao;
        this.video = video;
    }

    @Override
    public Object invoke(Continuation<? super VideoUpload> continuation) {
        return BaseDao.defaultUpsert(dao, video, continuation);
    }

}
