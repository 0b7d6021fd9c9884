/*
 * Writes each edit of the TOTP secret field into totpSecret as typed; nothing here trims, checks
 * or decodes it.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

internal class AddItemDialogTotpChanged(
        private val totpSecret: MutableState<String>
) : Function1<String, Unit> {
        override fun invoke(text: String) {
                totpSecret.value = text
        }
}
