package unnamed

/**
 * One unit of sync work: the model name SyncWorker maps to a CaptureProcessor, and its data.
 */
data class SyncRequest(val model: String, val data: String?)
