/*
 * Switches the shared screen state to the setup guide when invoked.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class NavigateToSetupGuide(private val currentScreen: MutableState<Screen>) : Function0<Unit> {
    override fun invoke() {
        currentScreen.value = Screen.SETUP_GUIDE
    }
}
