package unnamed

import ai.literal.core.capture.CaptureService
import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.util.DisplayMetrics
import android.view.Surface
import java.io.File

/**
 * Records the virtual display's surface with [MediaRecorder] into a file in the app's files dir,
 * with the microphone when the flags ask for it and the permission is granted. The session calls
 * stop, createSurface, setSessionId once the display is attached, prepareCapture, then start.
 */
internal class VideoRecorder(private val params: VideoParams, private val service: CaptureService) : ProjectionController {
    /**
     * One MediaRecorder serves every capture; stop resets it so it can be set up again.
     */
    private val mediaRecorder = MediaRecorder()
    private var file: File? = null
    private var sessionId: String? = null
    private var startedAt: String? = null
    private var recording = false
    private var paused = false

    /**
     * Forgets the last capture, ready for the next one.
     */
    override fun start() {
        file = null
        sessionId = null
        startedAt = null
    }

    /**
     * Stops any recording and returns the recorder to its idle state, ready to be set up.
     */
    override fun stop() {
        mediaRecorder.reset()
        recording = false
        paused = false
    }

    /**
     * Sets the recorder up for a display of [metrics] and returns the surface it records.
     */
    override fun createSurface(context: Context, metrics: DisplayMetrics): Surface {
        // Audio is recorded only when both the setting and the permission allow it.
        val withAudio = service.settings.recordAudioWithMicrophone && AudioPermissionChecker.isRecordAudioPermissionGranted(context)
        // Example: mime type video/mp4 gives literal_video_<current ms>.mp4.
        val output = File(context.filesDir, "literal_video_${System.currentTimeMillis()}." + params.mimeType.substringAfter('/'))
        file = output
        mediaRecorder.apply {
            if (withAudio) {
                try {
                    // MediaRecorder needs the sources set before the output format, so audio comes
                    // first.
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                } catch (e: RuntimeException) {
                    throw AudioSourceException()
                }
            }
            // The calls keep MediaRecorder's order: sources, format, file, size, rate, bit rate,
            // encoders, then prepare.
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(params.outputFormat)
            setOutputFile(output.path)
            setVideoSize(metrics.widthPixels, metrics.heightPixels)
            setVideoFrameRate(30)
            setVideoEncodingBitRate(5_000_000)
            setVideoEncoder(params.videoCodec)
            if (withAudio) setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOrientationHint(params.displayOrientationHint)
            prepare()
        }
        // The surface is available only after prepare.
        return mediaRecorder.surface
    }

    /**
     * Starts recording, now that the display draws into the surface.
     */
    override suspend fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
        startedAt = FileNameGenerator.generate()
        try {
            mediaRecorder.start()
        } catch (e: RuntimeException) {
            throw RecorderStartException()
        }
        // recording stays false when start throws, so prepareCapture marks the result a draft.
        recording = true
    }

    /**
     * Stops recording and describes the file, when it started and for which session. A recording
     * that never started or did not stop cleanly is a draft.
     */
    override suspend fun prepareCapture(): RecordingResult {
        // stop is tried only after a start; if it throws, for example with no frames written, the
        // result is a draft and nothing throws.
        val stopped = recording && runCatching { mediaRecorder.stop() }.isSuccess
        // The recorder is reset whether or not stop succeeded.
        stop()
        // file, startedAt and sessionId outlive the reset; start clears them for the next capture.
        return RecordingResult(file?.path, startedAt, sessionId, params, !stopped, FileNameGenerator.generate())
    }

    /**
     * Asked when the capture pauses: pauses a running recording (Android 7 and later) and tells
     * whether it did, so the session pauses its timer.
     */
    override suspend fun pause(): Boolean {
        // MediaRecorder.pause needs API 24, so older devices keep recording and the timer keeps
        // running.
        if (!recording || paused || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return false
        mediaRecorder.pause()
        paused = true
        return true
    }

    /**
     * Asked when the capture resumes: resumes a paused recording and tells whether it was paused,
     * so the session restarts its timer.
     */
    override suspend fun resume(): Boolean {
        // A resume without a prior pause is ignored.
        if (!paused) return false
        mediaRecorder.resume()
        paused = false
        return true
    }
}
