/*
 * Suspends the caller while the reporter's blocking JSON post runs on the IO dispatcher, off the
 * calling thread.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun InsightManager.postJsonCoroutine(name: String, json: JSONObject) {
    withContext(Dispatchers.IO) {
        analyticsReporter.postJsonBlock(name, json)
    }
}
