/*
 * Closes the delete confirmation by setting the shared flag to false; the item itself is not
 * touched.
 */
package app.xg8.passkeeper.ui.screens

internal class EditItemDialogCancelDelete(
    private val showDeleteConfirmation: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirmation.value = false
    }
}
