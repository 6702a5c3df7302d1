/*
 * Holds the device's details for JSON; os falls back to "Android" when the key is absent.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceJson (
    val name: String,
    val os: String = "Android",
    val os_version: String
)
