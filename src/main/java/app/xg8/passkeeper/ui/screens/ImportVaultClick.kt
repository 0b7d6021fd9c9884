package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Passes the entered JSON to the import callback, then closes the modal and clears the text.
 */
class ImportVaultClick(
    private val onImportVaultClick: (String) -> Unit,
    private val importJsonText: MutableState<String>,
    private val showImportModal: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The text is read before it is cleared; swapping these steps would pass an empty string.
        onImportVaultClick(importJsonText.value)
        showImportModal.value = false
        importJsonText.value = ""
    }
}
