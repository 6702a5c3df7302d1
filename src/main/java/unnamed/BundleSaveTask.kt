/*
 * Saves one Bundle under its key through the manager's analyticsReporter, running on the IO
 * dispatcher while the caller suspends.
 */
package unnamed

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BundleSaveTask(private val manager: InsightManager, private val key: String, private val value: Bundle) {

    suspend fun run() {
        withContext(Dispatchers.IO) { manager.analyticsReporter.saveBundle(key, value) }
    }
}
