/*
 * Closes the password generator by setting the shared flag to false; repeated calls leave it
 * false.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

internal class AddItemDialogHideGenerator(
        private val showGenerator: MutableState<Boolean>
) : Function0<Unit> {
        override fun invoke() {
                showGenerator.value = false
        }
}
