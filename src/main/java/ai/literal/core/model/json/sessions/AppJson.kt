/*
 * Holds the app's details for JSON; os falls back to "Android" when the key is absent, and
 * build_identifier may be null.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppJson (
    val name: String,
    val version: String,
    val os: String = "Android",
    val mobile_package_name: String,
    val build_identifier: String?
)
