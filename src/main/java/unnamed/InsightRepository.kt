package unnamed

import com.squareup.moshi.Moshi
import java.util.UUID
import kotlinx.coroutines.launch

class InsightRepository constructor(
  private val syncRequester: SyncRequester,
  private val moshi: Moshi,
  private val insightDao: InsightDao,
) : InsightSaver {

  init {
    get<SessionComponent>()
  }

  /**
   * Fire-and-forget on the app scope; the returned id is dropped.
   */
  override fun saveInsightAsync(sessionInsight: JsonEncodable, sync: Boolean) {
    AppScopes.appScope.launch {
      saveInsight(sessionInsight, sync)
    }
  }

  /**
   * Returns -1 and stores nothing when there is no current session.
   */
  override suspend fun saveInsight(sessionInsight: JsonEncodable, sync: Boolean): Long {
    val sessionComponent = get<SessionComponent>()
    return when (sessionComponent.getCurrentSession()) {
      null -> {
        -1
      }
      else -> {
        val name = sessionInsight.getName()
        val description = sessionInsight.getDescription()
        val json = sessionInsight.toJson(moshi)
        val insightEntity = InsightEntity(
          name = name,
          description = description,
          json = json,
          windowId = UUID.randomUUID().toString(),
        )
        val insertedEntity = insightDao.insert(insightEntity)
        val insightId = insertedEntity.id
        // Sync is requested only after the insert, with the new id as a string.
        if (sync) {
          syncRequester.request("insight", insightId.toString())
        }
        return insightId
      }
    }
  }
}
