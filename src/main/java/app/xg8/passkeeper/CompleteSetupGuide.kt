/*
 * Persists that the setup guide was completed, then switches the shared screen state to the vault.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class CompleteSetupGuide(private val activity: MainActivity, private val currentScreen: MutableState<Screen>) : Function0<Unit> {
    override fun invoke() {
        activity.encryptedStorage.setHasCompletedSetupGuide(true);
        currentScreen.value = Screen.VAULT
    }
}
