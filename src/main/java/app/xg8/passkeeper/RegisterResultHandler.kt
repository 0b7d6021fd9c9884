/*
 * Handles a registration response. If the response carries a user id, an email and a key that
 * decodes to non-empty bytes, the user is signed in at once: the session is stored, the vault
 * items are loaded, and biometric enrollment is checked. Any other response clears the
 * registration state and opens the login screen. Null fields become empty strings, so a missing
 * value and an empty value take the same path.
 */
package app.xg8.passkeeper

import android.util.Base64
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.xg8.passkeeper.data.model.RegisterResponse

internal class RegisterResultHandler(
    private val activity: MainActivity,
    private val activeUserId: MutableState<String>,
    private val activeUserEmail: MutableState<String>,
    private val isPremium: MutableState<Boolean>,
    private val registrationResult: MutableState<RegisterResponse?>,
    private val registerErrorMessage: MutableState<String>,
    private val showBiometricEnrollmentPrompt: MutableState<Boolean>,
    private val currentScreen: MutableState<Screen>,
    private val showOemDialog: MutableState<Boolean>
) : (RegisterResponse) -> Unit {
    override fun invoke(regBody: RegisterResponse) {
        val uId = regBody.userId ?: ""
        val uEmail = regBody.email ?: ""
        val dKeyBase64 = regBody.derivedKeyBase64 ?: ""
        // The key is Base64 without line breaks. A missing or empty value gives a zero-length
        // array, which fails the check below. Malformed Base64 makes Base64.decode throw
        // IllegalArgumentException.
        val dKeyBytes: ByteArray =
            if (dKeyBase64.isNotEmpty()) Base64.decode(dKeyBase64, Base64.NO_WRAP) else ByteArray(0)

        // A complete session in the response unlocks the vault right away
        if (uId.isNotEmpty() && uEmail.isNotEmpty() && dKeyBytes.isNotEmpty()) {
            activeUserId.value = uId
            activeUserEmail.value = uEmail
            activity.activeDerivedKey = dKeyBytes
            isPremium.value = regBody.isPremium ?: false
            // The flag is stored after the state is set, so both hold the same value. A null flag
            // becomes false.
            activity.encryptedStorage.setPremium(isPremium.value)

            // The token is saved on its own only when present. The session below always records
            // it, even when it is an empty string.
            val jwtToken = regBody.token ?: ""
            if (jwtToken.isNotEmpty()) {
                activity.encryptedStorage.saveJwtToken(jwtToken)
            }
            activity.encryptedStorage.saveVaultSession(uId, uEmail, dKeyBytes, jwtToken)
            activity.encryptedStorage.saveLastUsedEmail(uEmail)

            fetchVaultItems(activity, uId, dKeyBytes)

            registrationResult.value = null
            registerErrorMessage.value = ""
            Toast.makeText(activity, "Vault Initialized Successfully!", Toast.LENGTH_SHORT).show()

            checkBiometricEnrollmentOnUnlock(
                activity,
                showBiometricEnrollmentPrompt,
                currentScreen,
                showOemDialog
            )
        } else {
            registrationResult.value = null
            registerErrorMessage.value = ""
            currentScreen.value = Screen.LOGIN
            Toast.makeText(
                activity,
                "Account created! Please sign in with your Master Password.",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
