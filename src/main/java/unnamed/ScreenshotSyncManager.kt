package unnamed

import ai.literal.core.database.LiteralDatabase
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

internal class ScreenshotSyncManager(
        private val syncRequester: SyncScheduler = getComponent(),
        database: LiteralDatabase = getComponent(),
        private val insightEngine: InsightSaver = getComponent()
) {

    private val screenshotDao: ScreenUploadDao = database.screenUploadDao()
    private val fileNameConfig: FileNameConfig = getComponent()

    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Rendezvous channel: a sender suspends until the consumer takes the request, so saves run one
     * at a time in order.
     */
    val screenshotRequests = Channel<ScreenshotRequest>()

    /**
     * The capture strategy is picked once from the API level, with the split at API 26.
     */
    private val screenshotStrategy: ScreenshotStrategy =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                LegacyScreenshotStrategy()
            } else {
                ModernScreenshotStrategy()
            }

    init {
        launchConsumer()
    }

    /**
     * Launches coroutine for processing screenshot requests.
     */
    fun launchConsumer() {
        // The single consumer runs on Dispatchers.Default and handles requests sequentially until
        // the channel closes.
        scope.launch {
            screenshotRequests.consumeEach { saveScreenshot(it) }
        }
    }

    /**
     * Captures the requested view, stores it as a JPEG in the app's pictures directory,
     * adds it to the upload queue and requests a sync of screens.
     */
    suspend fun saveScreenshot(
            request: ScreenshotRequest
    ) {
        val activity = request.activity
        val viewToCapture = request.viewToCapture
        // Capture errors are caught so a failed screenshot ends this request without stopping
        // the consumer loop. Views draw only on the main thread.
        val screenshot: Bitmap? =
            runCatching { withContext(Dispatchers.Main) { screenshotStrategy.takeScreenshot(activity, viewToCapture) } }.getOrNull()
        if (screenshot == null) {
            // Nothing to store when the capture failed
            return
        }

        val savedFile = runCatching {
            // Storage errors, and getExternalFilesDir's null when external storage is unavailable,
            // end this request like a failed capture, so the consumer loop goes on.
            val directory = viewToCapture.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
            val suffix = FileNameGenerator.generate()
            File(directory.path).mkdirs()
            // The file name is prefix, a dash, a suffix, then .jpg, so a later save that produces
            // the same suffix overwrites the earlier file.
            val file = File(directory, "${fileNameConfig.prefix}-$suffix.jpg")
            FileOutputStream(file).use { stream ->
                // Quality 100 is the highest JPEG quality.
                screenshot.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
            }
            file
        }.getOrNull() ?: return

        // The insight is saved before the upload row so its id can link the two, or null when
        // there is no insight.
        val insightEventId: Long? = request.insightInfo?.let { insightEngine.saveInsight(it) }

        val path = savedFile.path
        val upload = ScreenUpload(UUID.randomUUID().toString(), "image/jpg", insightEventId, path,
                activity.javaClass.simpleName, FileNameGenerator.generate())
                .apply { isNew = true }
        screenshotDao.insert(upload)

        syncRequester.enqueueSync("screen", null)
    }

}
