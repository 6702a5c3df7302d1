package unnamed;

import androidx.room.Dao;

/**
 * Room DAO for EventEntity rows, with all operations inherited.
 */
@Dao
public abstract class EventDao2 extends BaseDao<EventEntity> {

}
