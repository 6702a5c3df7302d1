/*
 * Opens the backend session for this app and device. process builds a request from BuildInfo, the
 * device's manufacturer, model and OS release, and the current UTC time stamp, then posts it. It
 * tells SessionComponent the session started when the response carries all five ids, and that it
 * failed otherwise. processForSession ignores the session it is given and does the same.
 */
package unnamed

import ai.literal.core.model.Session
import ai.literal.core.model.json.SdkSessionResponse
import ai.literal.core.model.json.sessions.AppJson
import ai.literal.core.model.json.sessions.DeviceJson
import ai.literal.core.model.json.sessions.SdkSessionRequest
import ai.literal.core.model.json.sessions.SessionJson
import android.os.Build
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit resolves this relative path against the base URL of the authenticated client.
 */
internal interface SdkSessionService {
    @POST("sdk_session/start")
    suspend fun startSession(@Body request: SdkSessionRequest): Response<SdkSessionResponse>
}

/**
 * The "sdk_session" model: opens the backend session for this app and device, and hands the
 * outcome to [SessionComponent]. It needs no session itself.
 */
internal class SdkSessionConnector : CaptureProcessor<Any> {
    private val network: NetworkExecutor = getComponent()
    private val buildInfo: BuildInfo = getComponent()
    private val sessionComponent: SessionComponent = getComponent()
    private val service = network.authenticatedRetrofit.create(SdkSessionService::class.java)

    override fun requiresSession() = false

    override fun getName() = "sdk_session"

    override suspend fun process(upload: SyncRequest): Resource<*> {
        val request = SdkSessionRequest(
            AppJson(
                name = buildInfo.appName,
                version = buildInfo.appVersion,
                mobile_package_name = buildInfo.packageName,
                build_identifier = buildInfo.buildIdentifier
            ),
            DeviceJson(name = "${Build.MANUFACTURER} ${Build.MODEL}", os_version = Build.VERSION.RELEASE),
            SessionJson(FileNameGenerator.generate())
        )
        // The network Resource is returned unchanged. A response missing, say, mapId therefore
        // reports failure to SessionComponent, with code -1, while process itself still returns a
        // successful Resource.
        return network.execute { service.startSession(request) }
            .onSuccess { response ->
                val session = response.toSession()
                if (session != null) {
                    sessionComponent.onSessionStarted(session)
                } else {
                    sessionComponent.onSessionFailed(ApiSyncException("The session is incomplete", -1, null))
                }
            }
            .onFailure { sessionComponent.onSessionFailed(it) }
    }

    override suspend fun processForSession(upload: SyncRequest, session: Session): Resource<*> = process(upload)

    /**
     * Returns null as soon as any of the five ids is null; startedAt is passed through without
     * that check.
     */
    private fun SdkSessionResponse.toSession(): Session? {
        return Session(
            sessionId ?: return null, mapId ?: return null, appId ?: return null,
            deviceId ?: return null, teamId ?: return null, startedAt
        )
    }
}
