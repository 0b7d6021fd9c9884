/*
 * Starts account registration from the entered email and password. The loading flag is set and the
 * old error is cleared synchronously, before the coroutine starts. Clearing the loading flag and
 * filling in the result or the error happen inside registerAccount, because this handler does not
 * touch those states again.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import app.xg8.passkeeper.data.model.RegisterResponse
import kotlinx.coroutines.launch

internal class RegisterSubmitHandler(
    private val activity: MainActivity,
    private val isRegisterLoading: MutableState<Boolean>,
    private val registerErrorMessage: MutableState<String>,
    private val registrationResult: MutableState<RegisterResponse?>
) : (String, String) -> Unit {
    override fun invoke(regEmail: String, regPassword: String) {
        isRegisterLoading.value = true
        registerErrorMessage.value = ""

        // The coroutine is tied to the activity's lifecycle. registerAccount receives the same
        // loading, error and result states.
        activity.lifecycleScope.launch {
            registerAccount(
                regEmail,
                regPassword,
                activity,
                registrationResult,
                registerErrorMessage,
                isRegisterLoading
            )
        }
    }
}
