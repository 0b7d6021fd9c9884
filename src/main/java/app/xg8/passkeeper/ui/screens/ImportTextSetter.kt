package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each edit straight into importText, with no trimming or validation.
 */
class ImportTextSetter(private val importText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(text: String) { importText.value = text}
}
