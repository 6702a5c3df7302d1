package unnamed;

import androidx.room.Dao;

/**
 * Room DAO for VideoUpload rows; all operations come from BaseDao.
 */
@Dao
public abstract class VideoUploadDao extends BaseDao<VideoUpload> {

}
