/*
 * Opens the delete confirmation by setting showDeleteConfirmation to true; repeated calls keep it
 * true.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

internal class EditItemDialogShowDelete(
        private val showDeleteConfirmation: MutableState<Boolean>
) : Function0<Unit> {
        override fun invoke() {
                showDeleteConfirmation.value = true
        }
}
