/*
 * Copies each edit of the TOTP secret field into its state exactly as typed, with no trimming or
 * validation.
 */
package app.xg8.passkeeper.ui.screens

internal class EditItemDialogTotpSecretChange(
    private val totpSecret: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        totpSecret.value = text
    }
}
