/*
 * Builds the SDK once at start. A single init block fills ComponentRegistry, wires network and
 * window listening, marks the engine STARTED and queues the first sync. Some constructors, such as
 * SdkSessionConnector and NodeRepository, fetch earlier entries through getComponent while they
 * are built. Moving a put below one of its users therefore makes getComponent throw during start.
 * The save overloads pass a Bundle, a map or a JSON object on to the matching task.
 */
package unnamed

import ai.literal.core.EngineState
import ai.literal.core.database.LiteralDatabase
import android.app.Application
import android.content.Context
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import com.squareup.moshi.Moshi
import curtains.Curtains
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * The engine behind Literator: registers every component in [ComponentRegistry], adds network
 * logging to the host's OkHttp builder, listens to the host's windows when touch insights are on,
 * and queues the start of the backend session.
 */
class InsightManager(
    application: Application,
    accessToken: String,
    okHttpClientBuilder: OkHttpClient.Builder?,
    flags: FeatureFlags
) {
    /**
     * Declared above the init block, so it is built before any component is registered.
     */
    val analyticsReporter = AnalyticsReporter()

    init {
        val moshi = Moshi.Builder().build()
        with(ComponentRegistry.components) {
            put(Context::class.java, application)
            put(MediaProjectionManager::class.java, application.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
            put(FeatureFlags::class.java, flags)
            put(SettingsPref::class.java, SettingsPref())
            put(BuildInfo::class.java, BuildInfo(application, flags.buildIdentifier))
            put(FileNameConfig::class.java, FileNameConfig())
            put(NotificationController::class.java, NotificationController(application))
            put(CaptureNotificationConfig::class.java, CaptureNotificationConfig())
            put(CaptureNotificationHelper::class.java, CaptureNotificationHelper())
            // Fetched once, then both registered and used for the insight DAO below.
            val database = LiteralDatabase.provider.getInstance(application)
            put(LiteralDatabase::class.java, database)
            put(NetworkExecutor::class.java, NetworkExecutor(accessToken, moshi))
            val scheduler = SyncScheduler(application)
            put(SyncScheduler::class.java, scheduler)
            put(SessionComponent::class.java, SessionComponent())
            // The same repository is registered as InsightSaver and given to the network
            // interceptor.
            val saver = InsightRepository(scheduler, moshi, database.insightDao())
            put(InsightSaver::class.java, saver)
            put(SdkSessionConnector::class.java, SdkSessionConnector())
            put(SessionInsightConnector::class.java, SessionInsightConnector())
            put(NodeRepository::class.java, NodeRepository())
            put(VideoUploadConnector::class.java, VideoUploadConnector())
            // With a null builder, no interceptor is added and no network insights are saved.
            okHttpClientBuilder?.addInterceptor(NetworkInsightInterceptor(saver, REDACTED_HEADERS, true))
            // ScreenshotSyncManager is registered only on this branch, so looking it up with the
            // flag off throws.
            if (flags.insightsViaTouchEvent) {
                put(ScreenshotSyncManager::class.java, ScreenshotSyncManager())
                Curtains.onRootViewsChangedListeners += RootViewListener
            }
            // Set only after every component above is registered.
            engineState = EngineState.STARTED
            // The key matches SdkSessionConnector's model name, so this sync opens the backend
            // session.
            scheduler.enqueueSync("sdk_session", null)
        }
    }

    suspend fun save(key: String, bundle: Bundle) = BundleSaveTask(this, key, bundle).run()

    suspend fun save(key: String, map: Map<String, Any?>) = MapSaveTask(this, key, map).run()

    suspend fun save(key: String, json: JSONObject) = postJsonCoroutine(key, json)

    companion object {
        // Volatile, so threads that read the state see the latest write.
        @Volatile
        var engineState = EngineState.PENDING_INIT

        /**
         * In the lower case that OkHttp's Headers.toMultimap gives, as NetworkInsightInfo compares
         * them.
         */
        private val REDACTED_HEADERS = setOf("authorization", "cookie", "set-cookie", "proxy-authorization")
    }
}
