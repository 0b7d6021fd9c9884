/*
 * Switches the shared Compose screen state to VAULT, whatever screen was current.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

/** Opens the vault screen. */
internal class VaultScreenOpener(private val currentScreen: MutableState<Screen>) : Function0<Unit> {
    override fun invoke() { currentScreen.value = Screen.VAULT }
}
