/*
 * Flips showGenerator on each call, so two clicks starting from false end at false again.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

internal class AddItemDialogToggleGeneratorAction(
        private val showGenerator: MutableState<Boolean>
) : Function0<Unit> {
        override fun invoke() {
                showGenerator.value = !(showGenerator.value)
        }
}
