/*
 * Adapts the replacement of one ScreenUpload to the Function1 form that
 * RoomDatabaseKt.withTransaction accepts. ScreenUploadDaoImpl.replace builds one per call, and the
 * value or suspension marker from BaseDao.replaceImpl is passed straight back.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public class UploadTransactionBlock implements Function1<Continuation<? super ScreenUpload>, Object> {
    public final ScreenUpload entity;
    public final ScreenUploadDaoImpl dao;

    public UploadTransactionBlock(ScreenUploadDaoImpl dao, ScreenUpload entity) {
        this.dao = dao;
        this.entity = entity;
    }

    /**
     * Runs the base replace implementation inside the surrounding transaction.
     */
    @Override
    public Object invoke(Continuation<? super ScreenUpload> continuation) {
        return BaseDao.replaceImpl(dao, entity, continuation);
    }
}
