/*
 * Converts each Bundle entry to a JSON-compatible value and reports the map under the key.
 */
package unnamed

import android.os.Bundle
import org.json.JSONObject

internal class BundleUploadTask(private val uploader: AnalyticsReporter, private val key: String, private val bundle: Bundle) {

  suspend fun run() {
    val jsonObject = bundle.keySet().associateWith<String, Any> {
      // A value that makes wrap throw becomes a placeholder string instead of aborting the report.
      try {
        JSONObject.wrap(bundle.get(it))
      } catch (e: Throwable) {
        "Unsupported value"
      }
    }

    uploader.trackInsight(key, jsonObject)
  }
}
