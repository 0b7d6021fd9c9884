/*
 * A no-argument callback that clears any earlier registration error and result, then switches to
 * the register screen so it opens without stale output.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState
import app.xg8.passkeeper.data.model.RegisterResponse

class MainActivityRegisterReset(
    private val registerErrorMessage: MutableState<String>,
    private val registrationResult: MutableState<RegisterResponse?>,
    private val currentScreen: MutableState<Screen>
) : () -> Unit {
    override fun invoke() {
        registerErrorMessage.value = ""
        registrationResult.value = null
        currentScreen.value = Screen.REGISTER
    }
}
