package unnamed;

import androidx.room.Dao;

/**
 * Room DAO for screen uploads; all operations come from BaseDao.
 */
@Dao
public abstract class ScreenUploadDao extends BaseDao<ScreenUpload> {

}
