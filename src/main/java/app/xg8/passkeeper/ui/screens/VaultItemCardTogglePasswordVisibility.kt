/*
 * Flips the shared passwordVisible flag on each call, so a card's password switches between shown
 * and hidden.
 */
package app.xg8.passkeeper.ui.screens

internal class VaultItemCardTogglePasswordVisibility(
    private val passwordVisible: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        passwordVisible.value = !passwordVisible.value
    }
}
