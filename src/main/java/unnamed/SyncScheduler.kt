/*
 * Each call builds one one-time WorkManager request for SyncWorker, with the model under
 * literal_model and its data under literal_data, and enqueues it; repeated calls are never merged.
 */
package unnamed

import ai.literal.core.network.workmanager.SyncWorker
import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

/**
 * Hands sync work for one model to [SyncWorker] through WorkManager.
 */
class SyncScheduler(private val context: Context) {

    fun enqueueSync(model: String, data: String?) {
        val work = OneTimeWorkRequestBuilder<SyncWorker>()
            .setInputData(workDataOf("literal_model" to model, "literal_data" to data))
            .build()
        WorkManager.getInstance(context).enqueue(work)
    }
}
