/*
 * Confirm handler for the delete-account dialog: a blank password shows a toast, otherwise the
 * dialog closes and the trimmed password and TOTP code go to the callback.
 */
package app.xg8.passkeeper.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class DeleteAccountConfirm(private val context: Context, private val onDeleteAccountClick: (String, String) -> Unit, private val deleteMasterPassword: MutableState<String>, private val showDeleteAccountDialog: MutableState<Boolean>, private val deleteTotpCode: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        // Whitespace-only passwords count as blank; the TOTP code is never checked.
        if (deleteMasterPassword.value.isBlank()) { Toast.makeText(context, "Please enter your Master Password to confirm deletion", Toast.LENGTH_SHORT).show() } else {
            showDeleteAccountDialog.value = false
            onDeleteAccountClick(deleteMasterPassword.value.trim(), deleteTotpCode.value.trim())
        }
    }
}
