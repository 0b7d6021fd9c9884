/*
 * Abandons registration by clearing the error message and any pending response, then showing the
 * login screen. Both states are emptied, so reopening registration shows no stale error or result.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState
import app.xg8.passkeeper.data.model.RegisterResponse

internal class ResetRegisterStateAction(
    private val registerErrorMessage: MutableState<String>,
    private val registrationResult: MutableState<RegisterResponse?>,
    private val currentScreen: MutableState<Screen>
) : () -> Unit {
    override fun invoke() {
        registerErrorMessage.value = ""
        registrationResult.value = null
        currentScreen.value = Screen.LOGIN
    }
}
