/*
 * Handles a confirmed delete by clearing the confirmation flag first and then running onDelete, so
 * the prompt is already hidden even if onDelete throws.
 */
package app.xg8.passkeeper.ui.screens

internal class EditItemDialogConfirmDelete(
    private val onDelete: () -> Unit,
    private val showDeleteConfirmation: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirmation.value = false
        onDelete()
    }
}
