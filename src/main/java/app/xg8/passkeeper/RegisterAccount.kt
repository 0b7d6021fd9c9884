/*
 * Sends a registration request and reports the outcome through Compose states and a toast. On
 * success the response body goes into registrationResult. On failure a message is built from the
 * error body, the response body or the status code. Exceptions also set the error state, and the
 * loading flag is cleared at the end in every case.
 */
package app.xg8.passkeeper

import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.xg8.passkeeper.data.api.NetworkApiException
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.model.RegisterRequest
import app.xg8.passkeeper.data.model.RegisterResponse
import org.json.JSONObject

suspend fun registerAccount(
    regEmail: String,
    regPassword: String,
    activity: MainActivity,
    registrationResult: MutableState<RegisterResponse?>,
    registerErrorMessage: MutableState<String>,
    isRegisterLoading: MutableState<Boolean>
) {
    try {
        val request = RegisterRequest(
            email = regEmail,
            masterPassword = regPassword,
            phoneNumber = ""
        )
        val response = RetrofitClient.authApi.register(request)
        // Both HTTP success and a true success flag are needed, so a 2xx response with success
        // false takes the error path.
        if (response.isSuccessful && response.body()?.success == true) {
            registrationResult.value = response.body()!!
        } else {
            var extractedMsg = response.errorBody()?.string() ?: ""
            if (extractedMsg.isNotEmpty()) {
                try {
                    val jsonErr = JSONObject(extractedMsg)
                    val eMsg = jsonErr.optString("errorMessage", "")
                    // If the JSON has no errorMessage, this sets extractedMsg to empty and the
                    // fallbacks below apply. A body that is not JSON is kept as is.
                    extractedMsg = eMsg
                } catch (_: Exception) {
                    // Not JSON; keep the raw body
                }
            }
            if (extractedMsg.isEmpty()) {
                // For example, a 409 with no message gives the duplicate-email text, and a 500
                // gives "Registration failed (500)".
                extractedMsg = response.body()?.errorMessage ?: (
                    if (response.code() == 409) {
                        "An account with this email address already exists."
                    } else {
                        "Registration failed (${response.code()})"
                    }
                )
            }
            registerErrorMessage.value = extractedMsg
            Toast.makeText(activity, extractedMsg, Toast.LENGTH_LONG).show()
        }
    } catch (e: NetworkApiException) {
        registerErrorMessage.value = e.message ?: "Network Connection Failed"
        Toast.makeText(activity, registerErrorMessage.value, Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        registerErrorMessage.value = "Registration Error: ${e.message}"
        Toast.makeText(activity, registerErrorMessage.value, Toast.LENGTH_LONG).show()
    } finally {
        // Runs after success, failure and caught exceptions alike, so the loading indicator always
        // stops.
        isRegisterLoading.value = false
    }
}
