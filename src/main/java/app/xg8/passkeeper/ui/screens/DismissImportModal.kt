package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Closes the import modal.
 */
class DismissImportModal(
    private val showImportModal: MutableState<Boolean>
) : () -> Unit {
    /**
     * Unlike ImportVaultClick, this leaves importText as it is.
     */
    override fun invoke() {
        showImportModal.value = false
    }
}
