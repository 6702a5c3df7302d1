package unnamed;

import androidx.room.Dao;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for screen uploads; the shared operations come from BaseDao.
 */
@Dao
public abstract class ScreenUploadDao extends BaseDao<ScreenUpload> {

  /**
   * The uploads still to be sent (is_new set), in an empty list when there are none.
   */
  public abstract Object getPendingUploads(Continuation<? super List<ScreenUpload>> continuation);
}
