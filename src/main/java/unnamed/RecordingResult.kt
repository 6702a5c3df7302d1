package unnamed

class RecordingResult(
    val localPath: String?, val capturedAt: String?, val sessionId: String?, val videoParams: VideoParams, val isDraft: Boolean, val endedAt: String) {
    /**
     * True only when the local path, capture time and session id are all present; isDraft is not checked.
     */
    val complete: Boolean = localPath != null && capturedAt != null && sessionId != null
}
