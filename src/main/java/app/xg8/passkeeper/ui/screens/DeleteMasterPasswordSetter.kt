/*
 * Text-change callback that writes each edit of the master password field into shared state.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

class DeleteMasterPasswordSetter(private val deleteMasterPassword: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(text: String) { deleteMasterPassword.value = text}
}
