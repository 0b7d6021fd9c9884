/*
 * Closes the password generator by setting the shared showGenerator flag to false, whatever its
 * current value.
 */
package app.xg8.passkeeper.ui.screens

internal class EditItemDialogHideGenerator(
    private val showGenerator: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGenerator.value = false
    }
}
