/*
 * Creates two Retrofit instances that share one base URL and Moshi converter. One client adds a
 * token, gzip, Brotli and auth-error handling; the other adds only a client header. The execute
 * method wraps calls and short-circuits when the shared errors holder already has an error.
 */
package unnamed

import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.brotli.BrotliInterceptor
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * A single network calling Wrapper class around Retrofit + [Moshi]
 */
internal class NetworkExecutor(accessToken: String, moshi: Moshi) {
    /**
     * Read by execute before every call; while it holds an error, no request block runs.
     */
    internal val errors = StatusErrorHolder()
    val authenticatedRetrofit: Retrofit
    val plainRetrofit: Retrofit

    init {
        HttpLoggingInterceptor(NoOpHttpLogger())
            .setLevel(
                HttpLoggingInterceptor.Level.BASIC
            )
        // A missing or blank stored endpoint falls back to the built-in host. Otherwise the API
        // path is appended directly, so the stored value needs its own trailing slash.
        val endpointUrl = if (SettingsPref.instance.endpoint.isNullOrBlank()) {
            "https://api.capture-host.example/api/v1/"
        } else {
            SettingsPref.instance.endpoint!! + "api/v1/"
        }
        // AuthErrorInterceptor, given this executor, is a network interceptor, so it runs after
        // all application interceptors on each real network exchange.
        val authenticatedClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.MINUTES)
            .addInterceptor(AccessTokenInterceptor(accessToken))
            .addInterceptor(GzipRequestInterceptor.instance)
            .addInterceptor(BrotliInterceptor)
            .addNetworkInterceptor(AuthErrorInterceptor(this))

        val plainClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(ClientHeaderInterceptor.instance)

        // Copying the built client lets TeamUrlInterceptor run after the token, gzip and Brotli
        // interceptors.
        authenticatedRetrofit = Retrofit.Builder()
            .baseUrl(endpointUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(
                authenticatedClientBuilder
                    .build()
                    .newBuilder()
                    .addInterceptor(
                        TeamUrlInterceptor(baseUrl = endpointUrl)
                    )
                    .build()
            )
            .build()
        // No token, compression or auth-error handling, and a 60-second connect timeout.
        plainRetrofit = Retrofit.Builder()
            .baseUrl(endpointUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(plainClientBuilder.build())
            .build()
    }

    /**
     * Runs [block] and wraps its response, or a pending or thrown error, in a [Resource].
     */
    suspend fun <R> execute(block: suspend () -> Response<R>): Resource<R> {
        // When a stored error exists, block is never called. Otherwise any Exception from block is
        // returned as Resource.Error instead of being thrown.
        val error = errors.error
        return if (error != null) {
            Resource.Error(error)
        } else {
            try {
                Resource.Success(block())
            } catch (ex: Exception) {
                Resource.Error(ex)
            }
        }
    }

    /**
     * A No-operation logger.
     */
    class NoOpHttpLogger :
        HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            // NO-OP
        }
    }
}
