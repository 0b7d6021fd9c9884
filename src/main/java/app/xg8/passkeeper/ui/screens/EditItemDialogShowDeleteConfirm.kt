/*
 * Sets showDeleteConfirmation to true, exactly as EditItemDialogShowDelete does; nothing here sets
 * it back to false.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

internal class EditItemDialogShowDeleteConfirm(
        private val showDeleteConfirmation: MutableState<Boolean>
) : Function0<Unit> {
        override fun invoke() {
                showDeleteConfirmation.value = true
        }
}
