/*
 * Signs the user out completely: besides wiping the in-memory key and resetting the user id, email
 * and TOTP flag, it clears the saved vault session and turns biometrics off both in storage and in
 * state before showing login.
 */
package app.xg8.passkeeper

import android.widget.Toast
import androidx.compose.runtime.MutableState

class SignOutAction(
    private val activity: MainActivity,
    private val activeUserId: MutableState<String>,
    private val activeUserEmail: MutableState<String>,
    private val isTotpRequired: MutableState<Boolean>,
    private val isBiometricsEnabled: MutableState<Boolean>,
    private val currentScreen: MutableState<Screen>
) : () -> Unit {
    override fun invoke() {
        activity.wipeActiveKeyMemory()
        activeUserId.value = ""
        activeUserEmail.value = ""
        isTotpRequired.value = false
        activity.encryptedStorage.clearVaultSession()
        activity.encryptedStorage.setBiometricsEnabled(false)
        isBiometricsEnabled.value = false
        currentScreen.value = Screen.LOGIN
        Toast.makeText(activity, "Signed Out & Saved Session Cleared", Toast.LENGTH_SHORT).show()
    }
}
