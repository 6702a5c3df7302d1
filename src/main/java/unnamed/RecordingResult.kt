package unnamed

class RecordingResult(
    val url: String?, val token: String?, val thumbnailPath: String?, val videoParams: VideoParams, val isDraft: Boolean, val endedAt: String) {
    /**
     * True only when url, token and thumbnail path are all present; isDraft is not checked.
     */
    val complete: Boolean = url != null && token != null && thumbnailPath != null
}
