/*
 * Takes a newly generated password, stores it in the password state and sets passwordVisible to
 * true. The user therefore sees the generated value straight away, even if the field was hidden
 * before.
 */
package app.xg8.passkeeper.ui.screens

internal class EditItemDialogPasswordGenerated(
    private val password: androidx.compose.runtime.MutableState<String>,
    private val passwordVisible: androidx.compose.runtime.MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(newPass: String) {
        password.value = newPass
        passwordVisible.value = true
    }
}
