/*
 * A no-argument callback that switches the shared screen state to the security hub.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class OpenSecurityHubAction(
    private val currentScreen: MutableState<Screen>
) : () -> Unit {
    override fun invoke() {
        currentScreen.value = Screen.SECURITY_HUB
    }
}
