package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.MutableState

/**
 * Action for the "Use Password" button: hands the generated password on and closes the panel.
 */
class UsePasswordAction(
    private val onUsePassword: (String) -> Unit,
    private val onClose: () -> Unit,
    private val generatedPassword: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The value is read when the button is pressed, so the latest generated password is passed
        // before the panel closes.
        onUsePassword(generatedPassword.value)
        onClose()
    }
}
