/*
 * Stores each new password and also forces passwordVisible to true, so every change leaves the
 * field revealed until the user hides it again.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

internal class AddItemDialogPasswordChanged(
        private val password: MutableState<String>,
        private val passwordVisible: MutableState<Boolean>
) : Function1<String, Unit> {
        override fun invoke(newPass: String) {
                password.value = newPass
                passwordVisible.value = true
        }
}
