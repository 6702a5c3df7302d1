package unnamed

import android.content.Context
import android.content.SharedPreferences

class SettingsPref {
    private val prefs: SharedPreferences = getComponent<Context>()
        .getSharedPreferences("literal_settings", Context.MODE_PRIVATE)

    /**
     * Null when no endpoint has been stored.
     */
    val endpoint: String? get() = prefs.getString("endpoint", null)

    companion object {
        // Reads the shared instance the engine registered instead of building a new one on each
        // access.
        val instance: SettingsPref get() = getComponent()
    }
}
