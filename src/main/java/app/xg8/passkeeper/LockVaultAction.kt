/*
 * Locks the vault by wiping the key from memory, clearing the user id and TOTP flag and returning
 * to login; unlike SignOutAction it keeps the email, saved session and biometrics setting.
 */
package app.xg8.passkeeper

import android.widget.Toast
import androidx.compose.runtime.MutableState

class LockVaultAction(
    private val activity: MainActivity,
    private val activeUserId: MutableState<String>,
    private val isTotpRequired: MutableState<Boolean>,
    private val currentScreen: MutableState<Screen>
) : () -> Unit {
    override fun invoke() {
        activity.wipeActiveKeyMemory()
        activeUserId.value = ""
        isTotpRequired.value = false
        currentScreen.value = Screen.LOGIN
        Toast.makeText(activity, "Vault Locked (Fingerprint Unlock Ready)", Toast.LENGTH_SHORT).show()
    }
}
