/*
 * Dismiss callback that closes the delete-account dialog by clearing its shared visibility flag.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

class HideDeleteAccountDialog(private val showDeleteAccountDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() { showDeleteAccountDialog.value = false}
}
