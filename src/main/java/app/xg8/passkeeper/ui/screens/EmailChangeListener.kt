package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

/**
 * EmailChangeListener is a class that listens to changes in email input text.
 * It updates the email state with the trimmed input text.
 *
 * @property emailState MutableState<String> for holding the email input text.
 */
class EmailChangeListener(
    private val emailState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Trimming drops typed or pasted surrounding whitespace, so all-space input leaves the
        // state as an empty string.
        emailState.value = text.trim()
    }
}
