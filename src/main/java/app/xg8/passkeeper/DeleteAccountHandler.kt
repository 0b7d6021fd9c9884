/*
 * Adapts deleteAccount to a (password, totpCode) callback for the UI: it captures the activity and
 * the shared Compose state holders at construction and starts the suspend call when invoked.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class DeleteAccountHandler(
    private val activity: MainActivity,
    private val activeUserEmail: MutableState<String>,
    private val activeUserId: MutableState<String>,
    private val isTotpRequired: MutableState<Boolean>,
    private val isBiometricsEnabled: MutableState<Boolean>,
    private val currentScreen: MutableState<Screen>
) : (String, String) -> Unit {
    override fun invoke(password: String, totpCode: String) {
        // Launched in the activity's lifecycle scope, so the coroutine is cancelled if the
        // activity is destroyed, and invoke returns before the deletion finishes.
        activity.lifecycleScope.launch {
            deleteAccount(
                password = password,
                totpCode = totpCode,
                activity = activity,
                activeUserEmail = activeUserEmail,
                activeUserId = activeUserId,
                isTotpRequired = isTotpRequired,
                isBiometricsEnabled = isBiometricsEnabled,
                currentScreen = currentScreen
            )
        }
    }
}
