/*
 * Runs one background sync job, picked by the "literal_model" input string. Each supported model
 * name maps to a processor taken from ComponentRegistry when the worker is built. The matching
 * processor runs on the IO dispatcher. A processor that needs a session gets the current one from
 * SessionComponent, and the work is retried while no session exists. Each outcome becomes a
 * WorkManager success, retry or failure.
 */
package ai.literal.core.network.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.CaptureProcessor
import unnamed.ComponentRegistry
import unnamed.NodeRepository
import unnamed.Resource
import unnamed.SdkSessionConnector
import unnamed.SessionComponent
import unnamed.SessionInsightConnector
import unnamed.SyncRequest
import unnamed.VideoUploadConnector

internal class SyncWorker(
  appContext: Context,
  workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

  /**
   * All four lookups run at construction, so a missing registration throws before doWork starts.
   */
  private val processors: Map<String, CaptureProcessor<Any>> = linkedMapOf(
    "sdk_session" to component<SdkSessionConnector>(),
    "insight" to component<SessionInsightConnector>(),
    "screen" to component<NodeRepository>(),
    "video" to component<VideoUploadConnector>()
  )

  private inline fun <reified T : Any> component(): T {
    // Returns the registry entry keyed by T's class, or throws IllegalStateException naming the
    // class when there is none.
    return ComponentRegistry.components[T::class.java] as T? ?: error("Component '${T::class.java}' could not be found")
  }

  override suspend fun doWork(): Result {
    // A missing model name throws here, before any processor is chosen.
    val model = inputData.getString("literal_model")
      ?: error("Sync model type not specified.")

    val request = SyncRequest(model, inputData.getString("literal_data"))

    // first throws NoSuchElementException when the model matches none of the four keys, for
    // example "audio".
    val processor = processors.entries.first { it.key == request.model }.value
    return runModel(processor, request)
  }

  private suspend fun runModel(
    processor: CaptureProcessor<Any>,
    request: SyncRequest
  ): Result = withContext(Dispatchers.IO + CoroutineName("SyncWorker")) {
    try {
      when (
        val resource = if (processor.requiresSession()) {
          // The session is read fresh on each run, so a retried job sees a session that was
          // created in the meantime.
          val session = component<SessionComponent>().session
          if (session == null) {
            Resource.Rejected("${processor.javaClass.simpleName} requires session, but it has not yet been initialized, retry later")
          } else {
            processor.processForSession(request, session)
          }
        } else {
          processor.process(request)
        }
      ) {
        // A response with an error status is a failed step too.
        is Resource.Success -> if (resource.isSuccessful) Result.success() else failureResult()
        is Resource.Error ->  failureResult()
        // Idle counts as success, so the work is not repeated.
        Resource.Idle -> Result.success()
        // A rejection waits for the session, so the work is tried again later.
        is Resource.Rejected -> Result.retry()
        // A null resource ends as failure, not retry.
        null -> failureResult()
      }
    } catch (e: Exception) {
      // Any exception from the processor or the session lookup ends as failure, not retry.
      failureResult()
    }
  }

  private fun failureResult(): Result {
    return Result.failure()
  }
}
