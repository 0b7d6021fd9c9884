/*
 * Wraps triggerBiometricAuthentication as a no-argument function object that captures the activity
 * and the shared Compose states it updates. A UI callback can then retry biometric unlock without
 * having those states passed to it.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

class MainActivityBiometricRetry(
    private val activity: MainActivity,
    private val activeUserId: MutableState<String>,
    private val activeUserEmail: MutableState<String>,
    private val isPremium: MutableState<Boolean>,
    private val currentScreen: MutableState<Screen>,
    private val showOemDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        triggerBiometricAuthentication(
            activity = activity,
            activeUserId = activeUserId,
            activeUserEmail = activeUserEmail,
            isPremium = isPremium,
            currentScreen = currentScreen,
            showOemDialog = showOemDialog
        )
    }
}
