package unnamed;

import androidx.room.Dao;

/**
 * Room DAO for StoredItem rows; all operations come from BaseDao.
 */
@Dao
public abstract class EventDao extends BaseDao<StoredItem> {

}
