/*
 * Exercises NetworkErrorInterceptor through a real OkHttpClient whose second interceptor replaces
 * the network. This lets the test see the request exactly as the first interceptor left it and
 * make the call fail on demand. The token lambda reads the mutable token field on every request,
 * so one test can change the token between calls. The fields sent and failure are the only state
 * shared between the fake network and the tests.
 */
package app.xg8.passkeeper.data.api

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class NetworkErrorInterceptorTest {
    /**
     * Read through the lambda at request time, not captured once, so reassignments in a test take
     * effect on the next call.
     */
    private var token: String? = "jwt-1"
    private var failure: IOException? = null
    private var sent: Request? = null

    // The last interceptor stands in for the network: it records the request or throws the set failure.
    private val client = OkHttpClient.Builder()
        .addInterceptor(NetworkErrorInterceptor { token })
        .addInterceptor { chain ->
            sent = chain.request()
            // sent is recorded before the failure is thrown, so a failing call still shows what
            // was sent.
            failure?.let { throw it }
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body("".toResponseBody()).build()
        }.build()

    /**
     * Builds a request with an optional preset Authorization header, runs it, and returns the
     * header the fake network received; null means none was sent.
     */
    private fun authSent(url: String, header: String? = null): String? {
        val request = Request.Builder().url(url).apply { header?.let { header("Authorization", it) } }.build()
        client.newCall(request).execute().close()
        return sent!!.header("Authorization")
    }

    @Test
    fun addsBearerTokenOnlyOutsideAuthAndKeepsExistingHeader() {
        assertEquals("Bearer jwt-1", authSent("https://server.example/api/vault/items"))
        assertEquals(null, authSent("https://server.example/api/auth/login"))
        // Auth paths are matched regardless of case, since "/API/Auth/" is skipped like
        // "/api/auth/".
        assertEquals(null, authSent("https://server.example/API/Auth/register"))
        // A header set by the caller is kept rather than replaced with the stored token.
        assertEquals("Bearer mine", authSent("https://server.example/api/vault/items", "Bearer mine"))
        token = "jwt-2"
        assertEquals("Bearer jwt-2", authSent("https://server.example/api/vault/items"))
        token = ""
        // An empty token adds no header, the same as a null token below.
        assertEquals(null, authSent("https://server.example/api/vault/items"))
        token = null
        assertEquals(null, authSent("https://server.example/api/vault/items"))
    }

    @Test
    fun mapsFailuresToNetworkApiExceptionMessages() {
        val cases = listOf(
            UnknownHostException("server.example") to "Unable to connect to XG8 Vault Server. Please check your internet connection.",
            SocketTimeoutException("read") to "Connection timed out. The XG8 Cloud server is taking too long to respond.",
            ConnectException("refused") to "Failed to establish secure connection to XG8 Cloud.",
            IOException("stream reset") to "stream reset",
            IOException() to "Network communication error occurred."
        )
        // Each IOException subtype maps to its own fixed message; a plain IOException keeps its
        // own message and falls back to a generic one only when that message is null.
        for ((cause, message) in cases) {
            failure = cause
            val e = assertThrows(NetworkApiException::class.java) {
                client.newCall(Request.Builder().url("https://server.example/api/vault/items").build()).execute()
            }
            assertEquals(message, e.message)
            // The original exception is kept as the cause, the same instance and not a copy.
            assertSame(cause, e.cause)
        }
    }
}
