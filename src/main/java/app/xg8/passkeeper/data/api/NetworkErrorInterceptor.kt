/*
 * An OkHttp interceptor that adds a bearer token to requests outside api/auth/ and turns low-level
 * I/O failures into NetworkApiException with readable messages. The token lambda is called on
 * every request, so a token obtained after login applies without rebuilding the client.
 */
package app.xg8.passkeeper.data.api

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Interceptor
import okhttp3.Response

class NetworkErrorInterceptor(
    private val tokenProvider: () -> String?
) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        val url = originalRequest.url.toString()
        val token = tokenProvider()

        // Attach JWT Bearer token to all non-authentication requests
        if (!url.contains("/api/auth/", ignoreCase = true)) {
            // An Authorization header already set by the caller is kept, and a null or empty token
            // leaves the request without one.
            if (!token.isNullOrEmpty() && originalRequest.header("Authorization") == null) {
                requestBuilder.header("Authorization", "Bearer $token")
            }
        }

        val finalRequest = requestBuilder.build()

        return try {
            // The three specific exceptions are IOException subclasses, so they are caught before
            // the general IOException clause, which would otherwise take them first.
            chain.proceed(finalRequest)
        } catch (e: UnknownHostException) {
            throw NetworkApiException("Unable to connect to XG8 Vault Server. Please check your internet connection.", e)
        } catch (e: SocketTimeoutException) {
            throw NetworkApiException("Connection timed out. The XG8 Cloud server is taking too long to respond.", e)
        } catch (e: ConnectException) {
            throw NetworkApiException("Failed to establish secure connection to XG8 Cloud.", e)
        } catch (e: IOException) {
            // The original exception stays attached as the cause. A null message falls back to the
            // generic text.
            throw NetworkApiException(e.message ?: "Network communication error occurred.", e)
        }
    }
}
