package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

/**
 * MasterPasswordChangeListener is a class that listens to changes in master password input text.
 * It updates the master password state with the input text.
 *
 * @property masterPasswordState MutableState<String> for holding the master password input text.
 */
class MasterPasswordChangeListener(
    private val masterPasswordState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Stored untrimmed, unlike the email, so spaces at either end stay part of the password.
        masterPasswordState.value = text
    }
}
