/*
 * Flips the shared showGenerator flag on each call, so the generator opens when it is closed and
 * closes when it is open.
 */
package app.xg8.passkeeper.ui.screens

internal class EditItemDialogToggleGenerator(
    private val showGenerator: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGenerator.value = !showGenerator.value
    }
}
