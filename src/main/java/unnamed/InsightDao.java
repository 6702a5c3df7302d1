package unnamed;

import androidx.room.Dao;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for Insight rows, with the shared operations inherited.
 */
@Dao
public abstract class InsightDao extends BaseDao<Insight> {

  /**
   * The insights not being processed.
   */
  public abstract Object getPendingInsights(Continuation<? super List<Insight>> continuation);

  /**
   * The insight with the given local id, or null.
   */
  public abstract Object findByLocalId(long localId, Continuation<? super Insight> continuation);
}
