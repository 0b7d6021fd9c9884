/*
 * Click callback that inverts the shared show-password flag, so false becomes true and back.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

class ToggleDeletePasswordVisibility(private val showDeletePasswordText: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() { showDeletePasswordText.value = !showDeletePasswordText.value}
}
