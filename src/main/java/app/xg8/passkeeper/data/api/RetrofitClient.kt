/*
 * Holds the single Retrofit instance and the two API services built from it. Every request passes
 * through NetworkErrorInterceptor, which reads jwtTokenProvider at call time, so the provider can
 * be assigned after this object is initialized.
 */
package app.xg8.passkeeper.data.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val BASE_URL = "https://server.example/"

    /**
     * While this is null, no Authorization header is added to any request.
     */
    var jwtTokenProvider: (() -> String?)? = null

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }

    /**
     * The lambda reads jwtTokenProvider on each request instead of capturing its value now.
     */
    private val networkErrorInterceptor = NetworkErrorInterceptor { jwtTokenProvider?.invoke() }

    /**
     * Connect, read and write each time out after 15 seconds, and a timeout reaches callers as the
     * interceptor's timeout message.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(networkErrorInterceptor)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    /** The system property `xg8.server.url` points the app at another server, e.g. the local stand-in. */
    val baseUrl: String = System.getProperty("xg8.server.url") ?: BASE_URL

    /**
     * Object properties initialize in declaration order, so baseUrl has to stay above this
     * builder.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val authApi: AuthApiService = retrofit.create(AuthApiService::class.java)
    val vaultApi: VaultApiService = retrofit.create(VaultApiService::class.java)
}
