/*
 * Groups the app, device and session objects as three required nested JSON objects.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SdkSessionRequest (
    val app: AppJson,
    val device: DeviceJson,
    val session: SessionJson
)
