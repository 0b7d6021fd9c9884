package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Passes the entered text to the import callback, then closes the modal and clears the text.
 */
class ImportVaultClick(
    private val onImportVaultClick: (String) -> Unit,
    private val importText: MutableState<String>,
    private val showImportModal: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The text is read before it is cleared; swapping these steps would pass an empty string.
        onImportVaultClick(importText.value)
        showImportModal.value = false
        importText.value = ""
    }
}
