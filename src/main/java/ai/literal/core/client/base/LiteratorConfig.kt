package ai.literal.core.client.base

import androidx.annotation.DrawableRes
import okhttp3.OkHttpClient

/**
 * The constructor is private, so instances only come from Builder.build or defaultConfig.
 */
class LiteratorConfig private constructor(
    val insightsViaTouchEvent: Boolean,
    val okHttpClientBuilder: OkHttpClient.Builder?,
    val notificationIconRes: Int,
    val buildIdentifier: String?
) {

    companion object {

        /**
         * Creates an instance of the Literator config builder.
         */
        @JvmStatic
        fun builder() = Builder()

        /**
         * Creates a LiteratorConfig instance with default settings.
         */
        @JvmStatic
        fun defaultConfig() = builder().build()
    }

    /**
     * The internal constructor means client code obtains a Builder only through builder(). The
     * property defaults double as the values of defaultConfig().
     */
    class Builder internal constructor(
        var okHttpClientBuilder: OkHttpClient.Builder? = null,
        var insightsEnabled: Boolean = false,
        var iconRes: Int = -1,
        var buildIdentifier: String? = null,
    ) {

        /**
         * Sets the OkHttpClient builder used for Literator's network logging.
         *
         * @param okHttpClientBuilder The Builder instance for OkHttpClient.
         * @return The Builder instance, for chaining additional method calls.
         */
        fun addNetworkLoggingToOkHttpBuilder(okHttpClientBuilder: OkHttpClient.Builder): Builder {
            // Only the builder reference is stored, not a built client, so the caller's later
            // changes to it before start are still seen.
            return apply { this.okHttpClientBuilder = okHttpClientBuilder }
        }

        /**
         * Enables insights generation via touch events from the client app.
         *
         * @param enable A boolean indicating whether to enable (true) or disable (false) insight generation.
         * @return The Builder instance, for chaining additional method calls.
         */
        fun insightsViaTouchEvent(enable: Boolean): Builder {
            return apply { this.insightsEnabled = enable }
        }

        /**
         * Sets a custom icon for the Literator SDK notification.
         *
         * @param drawableRes The drawable resource ID for the icon.
         * @return The Builder instance, for chaining additional method calls.
         */
        fun notificationIcon(@DrawableRes drawableRes: Int): Builder {
            // Without this call, iconRes stays -1 and that value is passed on as is.
            return apply { this.iconRes = drawableRes }
        }

        /**
         * Sets a custom build identifier.
         *
         * @param buildIdentifier The Build Identifier.
         * @return The Builder instance, for chaining additional method calls.
         */
        fun customBuildIdentifier(buildIdentifier: String): Builder {
            // Without this call, the identifier stays null.
            return apply { this.buildIdentifier = buildIdentifier }
        }

        /**
         * Builds the LiteratorConfig instance with the specified settings.
         *
         * @return The LiteratorConfig instance.
         */
        fun build() = LiteratorConfig(
            insightsEnabled,
            okHttpClientBuilder,
            iconRes,
            buildIdentifier
        )
    }
}
