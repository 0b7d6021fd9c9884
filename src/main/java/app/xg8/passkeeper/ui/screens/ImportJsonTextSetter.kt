package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each edit straight into importJsonText, with no trimming or validation.
 */
class ImportJsonTextSetter(private val importJsonText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(text: String) { importJsonText.value = text}
}
