/*
 * Stores insights in the local database for the current session and can schedule a sync for each
 * new row. saveInsightAsync launches saveInsight on the app-wide scope and discards its result.
 * saveInsight returns the inserted row id, or -1 without storing anything when there is no
 * session.
 */
package unnamed

import com.squareup.moshi.Moshi
import java.util.UUID
import kotlinx.coroutines.launch

class InsightRepository constructor(
  private val syncRequester: SyncScheduler,
  private val moshi: Moshi,
  private val insightDao: InsightDao,
) : InsightSaver {

  init {
    getComponent<SessionComponent>()
  }

  override fun saveInsightAsync(sessionInsight: JsonEncodable, sync: Boolean) {
    AppScopes.appScope.launch {
      saveInsight(sessionInsight, sync)
    }
  }

  override suspend fun saveInsight(sessionInsight: JsonEncodable, sync: Boolean): Long {
    val sessionComponent = getComponent<SessionComponent>()
    return when (sessionComponent.session) {
      null -> {
        -1
      }
      else -> {
        val name = sessionInsight.getName()
        val description = sessionInsight.getDescription()
        val json = sessionInsight.toJson(moshi)
        // The insight's name is stored as kind and its description as startedAt, with a fresh
        // random UUID as the id.
        val insightEntity = Insight(
          kind = name,
          startedAt = description,
          info = json,
          id = UUID.randomUUID().toString(),
        )
        val insightId = insightDao.insert(insightEntity)
        if (sync) {
          // The sync is keyed by the row id that insert returned, not by the UUID.
          syncRequester.enqueueSync("insight", insightId.toString())
        }
        return insightId
      }
    }
  }
}
