package app.xg8.passkeeper

import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class VaultLockedAction(
    private val activity: MainActivity,
    private val currentScreen: MutableState<Screen>
) : () -> Unit {
    /**
     * Only switches screens. The derived key and stored session are left as they are here.
     */
    override fun invoke() {
        currentScreen.value = Screen.LOGIN
        Toast.makeText(activity, "Vault Locked (Fingerprint Unlock Ready)", Toast.LENGTH_SHORT)
            .show()
    }
}
