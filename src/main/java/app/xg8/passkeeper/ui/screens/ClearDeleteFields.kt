/*
 * Callable that empties the delete-account password and TOTP states, then sets the flag that shows
 * the delete-account dialog.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Clears the delete-account inputs and opens the delete-account dialog.
 */
class ClearDeleteFields(
    private val deleteMasterPassword: MutableState<String>,
    private val deleteTotpCode: MutableState<String>,
    private val showDeleteAccountDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * Clearing comes before showing, so the dialog opens without text from an earlier attempt.
     */
    override fun invoke() {
        deleteMasterPassword.value = ""
        deleteTotpCode.value = ""
        showDeleteAccountDialog.value = true
    }
}
