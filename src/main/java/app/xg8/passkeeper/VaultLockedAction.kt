package app.xg8.passkeeper

import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class VaultLockedAction(
    private val activity: MainActivity,
    private val currentScreen: MutableState<Screen>
) : () -> Unit {
    /**
     * Drops the derived key and decrypted items; the stored session is left for fingerprint unlock.
     */
    override fun invoke() {
        activity.wipeActiveKeyMemory()
        currentScreen.value = Screen.LOGIN
        Toast.makeText(activity, "Vault Locked (Fingerprint Unlock Ready)", Toast.LENGTH_SHORT)
            .show()
    }
}
