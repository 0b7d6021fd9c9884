/*
 * Switches the shared screen state to the security hub when invoked.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class NavigateToSecurityHub(private val currentScreen: MutableState<Screen>) : Function0<Unit> {
    override fun invoke() {
        currentScreen.value = Screen.SECURITY_HUB
    }
}
