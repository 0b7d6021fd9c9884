/*
 * Switches the shared screen state to the vault screen when invoked.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class NavigateToVault(private val currentScreen: MutableState<Screen>) : Function0<Unit> {
    override fun invoke() {
        currentScreen.value = Screen.VAULT
    }
}
