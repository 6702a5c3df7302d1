/*
 * Saves one map under its key through the manager's analyticsReporter, running the call on the IO
 * dispatcher until it returns.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MapSaveTask(private val manager: InsightManager, private val key: String, private val value: Map<*, *>) {

    suspend fun run() {
        withContext(Dispatchers.IO) { manager.analyticsReporter.saveMap(key, value) }
    }
}
