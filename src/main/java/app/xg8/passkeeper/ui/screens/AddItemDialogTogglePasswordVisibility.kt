/*
 * Flips the Boolean held in a shared MutableState each time it is invoked as a no-argument
 * callback.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

internal class AddItemDialogTogglePasswordVisibility(
        private val passwordVisible: MutableState<Boolean>
) : Function0<Unit> {
        override fun invoke() {
                passwordVisible.value = !(passwordVisible.value)
        }
}
