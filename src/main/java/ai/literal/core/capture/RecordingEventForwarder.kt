package ai.literal.core.capture

/**
 * Forwards recording events of the capture session to the service notification
 * @property service CaptureService
 */
class RecordingEventForwarder(private val service: CaptureService) : (String) -> Unit {

    /**
     * Called with each duration update from the capture session; it rebuilds the notification for
     * whatever the current state is.
     */
    override fun invoke(duration: String): Unit = service.showNotification(duration)

}
