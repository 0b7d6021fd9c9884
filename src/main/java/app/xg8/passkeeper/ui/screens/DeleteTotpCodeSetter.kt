/*
 * Text-change callback that stores each edit of the TOTP code field in shared state.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

class DeleteTotpCodeSetter(private val deleteTotpCode: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(text: String) { deleteTotpCode.value = text}
}
