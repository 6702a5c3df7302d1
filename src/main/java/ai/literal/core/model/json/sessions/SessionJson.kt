package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonClass

/**
 * ```
 * {
 *   "started_at": [started-at]
 * }
 * ```
 */
@JsonClass(generateAdapter = true)
data class SessionJson(
    val started_at: String
)
