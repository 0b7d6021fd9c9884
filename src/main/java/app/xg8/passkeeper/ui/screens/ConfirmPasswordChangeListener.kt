package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

/**
 * ConfirmPasswordChangeListener is a class that listens to changes in confirm password
 * input text.
 * It updates the confirm password state with the input text.
 *
 * @property confirmPasswordState MutableState<String> for holding the confirm password
 * input text.
 */
class ConfirmPasswordChangeListener(
    private val confirmPasswordState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Stored untrimmed, like the master password, so this field holds exactly the characters
        // that were typed.
        confirmPasswordState.value = text
    }
}
