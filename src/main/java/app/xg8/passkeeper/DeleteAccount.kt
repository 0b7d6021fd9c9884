/*
 * Deletes the signed-in account on the server using the stored email plus the given master
 * password and TOTP code. On confirmed success it clears all local session state and returns to
 * the login screen, and every outcome is reported by toast.
 */
package app.xg8.passkeeper

import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.xg8.passkeeper.data.api.NetworkApiException
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.model.DeleteAccountRequest

suspend fun deleteAccount(
    password: String,
    totpCode: String,
    activity: MainActivity,
    activeUserEmail: MutableState<String>,
    activeUserId: MutableState<String>,
    isTotpRequired: MutableState<Boolean>,
    isBiometricsEnabled: MutableState<Boolean>,
    currentScreen: MutableState<Screen>
) {
    try {
        val request = DeleteAccountRequest(
            email = activeUserEmail.value,
            masterPassword = password,
            totpCode = totpCode
        )
        val resp = RetrofitClient.authApi.deleteAccount(request)
        // Both the HTTP status and the body's success flag must agree, so a 2xx reply with a
        // missing body or success false goes to the error branch.
        if (resp.isSuccessful && resp.body()?.success == true) {
            activity.wipeActiveKeyMemory()
            activeUserId.value = ""
            activeUserEmail.value = ""
            isTotpRequired.value = false
            activity.encryptedStorage.clearVaultSession()
            activity.encryptedStorage.setBiometricsEnabled(false)
            isBiometricsEnabled.value = false
            currentScreen.value = Screen.LOGIN
            Toast.makeText(activity, "Account and all vault data permanently deleted", Toast.LENGTH_LONG).show()
        } else {
            // Falls back from the body's errorMessage to the raw error body text and then to a
            // fixed text; e.g. a 403 with neither gives "Deletion Error (403): Deletion failed".
            val msg = resp.body()?.errorMessage ?: resp.errorBody()?.string() ?: "Deletion failed"
            Toast.makeText(activity, "Deletion Error (${resp.code()}): $msg", Toast.LENGTH_LONG).show()
        }
    } catch (e: NetworkApiException) {
        Toast.makeText(activity, e.message ?: "Network Error", Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        Toast.makeText(activity, "Deletion error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
