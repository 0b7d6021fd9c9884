/*
 * Handles an unlock attempt with email, master password and 2FA code by calling the auth API on
 * the activity's lifecycle scope and writing results into shared Compose state. It first fetches
 * the user's salt, then sends the login request. On success it fills the active user fields, picks
 * or derives the vault key, saves the session and token, loads vault items and offers biometric
 * enrollment. On failure it reads the error body to choose between a 2FA prompt and an error
 * message.
 */
package app.xg8.passkeeper

import android.util.Base64
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import app.xg8.passkeeper.data.api.NetworkApiException
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.model.LoginRequest
import app.xg8.passkeeper.data.security.CryptoEngine
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Being a (String, String, String) -> Unit, an instance is called like a lambda with email,
 * password and TOTP code in that order, and it changes only the state holders passed in.
 */
class UnlockSubmitHandler(
    private val activity: MainActivity,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String>,
    private val activeUserId: MutableState<String>,
    private val activeUserEmail: MutableState<String>,
    private val isPremium: MutableState<Boolean>,
    private val showBiometricEnrollmentPrompt: MutableState<Boolean>,
    private val currentScreen: MutableState<Screen>,
    private val showOemDialog: MutableState<Boolean>,
    private val isTotpRequired: MutableState<Boolean>
) : (String, String, String) -> Unit {
    override fun invoke(email: String, masterPassword: String, totpCode: String) {
        isLoading.value = true
        // Clearing the old error first keeps a stale message from showing during this attempt;
        // each branch below sets a new one or leaves it empty.
        errorMessage.value = ""
        
        activity.lifecycleScope.launch {
            try {
                val authApi = RetrofitClient.authApi
                
                // 1. Get User Salt
                val saltResp = authApi.getUserSalt(email)
                val saltBody = saltResp.body()

                // A non-2xx status, a missing body or a success flag of false stops the attempt
                // here, before any login request is made.
                val saltBase64 = if (saltResp.isSuccessful && saltBody != null && saltBody.success) {
                    saltBody.saltBase64 ?: ""
                } else {
                    errorMessage.value = "User not found or salt error"
                    Toast.makeText(activity, "User not found or salt error", Toast.LENGTH_LONG).show()
                    // Returning from the launch block still runs finally, so isLoading is reset.
                    return@launch
                }
                
                // 2. Perform Login Handshake
                val loginReq = LoginRequest(
                    email = email, 
                    masterPassword = masterPassword,
                    totpCode = totpCode
                )
                
                val loginResp = authApi.login(loginReq)
                val loginBody = loginResp.body()
                
                if (loginResp.isSuccessful && loginBody != null && loginBody.success) {
                    // Set active vault variables
                    activeUserId.value = loginBody.userId ?: ""
                    activeUserEmail.value = loginBody.email ?: email
                    val premium = loginBody.isPremium ?: false
                    isPremium.value = premium
                    // The premium flag is kept both in UI state and in encrypted storage.
                    activity.encryptedStorage.setPremium(premium)
                    
                    // Use the key returned by the server, otherwise derive it from the master password and salt
                        val key = if (!loginBody.derivedKeyBase64.isNullOrEmpty()) {
                            // A malformed Base64 string makes decode throw, which lands in the
                            // generic Auth Error handler below.
                            Base64.decode(loginBody.derivedKeyBase64, Base64.NO_WRAP)
                        } else {
                            CryptoEngine.deriveKey(masterPassword, saltBase64)
                        }
                        
                        // Store key in RAM
                        activity.activeDerivedKey = key
                        
                        if (!loginBody.token.isNullOrEmpty()) {
                            activity.encryptedStorage.saveJwtToken(loginBody.token)
                        }
                        // The session uses the values just written to activeUserId and
                        // activeUserEmail, so the server's email replaces the typed one when
                        // present.
                        activity.encryptedStorage.saveVaultSession(
                            activeUserId.value,
                            activeUserEmail.value,
                            key,
                            loginBody.token ?: ""
                        )
                        activity.encryptedStorage.saveLastUsedEmail(activeUserEmail.value)
                        
                        // Fetch vault items for the unlocked user
                        fetchVaultItems(activity, activeUserId.value, key)
                        
                        Toast.makeText(activity, "Vault Unlocked Successfully", Toast.LENGTH_SHORT).show()
                        
                        // Offer biometric enrollment after unlocking
                        checkBiometricEnrollmentOnUnlock(activity, showBiometricEnrollmentPrompt, currentScreen, showOemDialog)
                } else {
                    // Show the login error or ask for the 2FA code
                    var isTotpSignal = false
                    var parsedErrorMessage = ""
                    // The error body can be read only once, so it is consumed here and kept as a
                    // string.
                    val defaultError = loginResp.errorBody()?.string() ?: ""
                    if (defaultError.isNotEmpty()) {
                        try {
                            val jsonObject = JSONObject(defaultError)
                            // Example: a body of {"isTotpRequired":true,"errorMessage":""} sets
                            // the 2FA signal with an empty message, leaving the text to the
                            // fallbacks below.
                            isTotpSignal = jsonObject.optBoolean("isTotpRequired", false)
                            parsedErrorMessage = jsonObject.optString("errorMessage", "")
                        } catch (_: Exception) {
                            // Not JSON: show the raw error body
                            parsedErrorMessage = defaultError
                        }
                    }
                    
                    if (parsedErrorMessage.isEmpty()) {
                        // With no text from the error body, a null loginBody message yields "Login
                        // failed", which is not blank, so the ifBlank defaults below apply only
                        // when loginBody gives a blank message.
                        parsedErrorMessage = loginBody?.errorMessage ?: "Login failed"
                    }

                    val needsTotp = loginBody?.isTotpRequired == true || isTotpSignal
                    if (needsTotp) {
                        isTotpRequired.value = true
                        // With no code typed yet, the 2FA field appears without an error; a
                        // non-empty code gets the message, since a code was already sent.
                        if (totpCode.isNotEmpty()) {
                            errorMessage.value = parsedErrorMessage.ifBlank { "Invalid 6-digit 2FA code." }
                        } else {
                            errorMessage.value = ""
                        }
                    } else {
                        isTotpRequired.value = false
                        errorMessage.value = parsedErrorMessage.ifBlank { "Invalid email or Master Password." }
                    }

                    // Only non-empty messages are toasted, so the first 2FA prompt stays silent.
                    if (errorMessage.value.isNotEmpty()) {
                        Toast.makeText(activity, errorMessage.value, Toast.LENGTH_LONG).show()
                    }
                }
            } catch (e: NetworkApiException) {
                // NetworkApiException is caught before the generic Exception so its own message is
                // shown.
                errorMessage.value = e.message ?: "Network Connection Error"
                Toast.makeText(activity, errorMessage.value, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                errorMessage.value = "Auth Error: ${e.message}"
                Toast.makeText(activity, errorMessage.value, Toast.LENGTH_LONG).show()
            } finally {
                // Runs after success, failure and the early return alike.
                isLoading.value = false
            }
        }
    }
}
