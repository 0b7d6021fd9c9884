/*
 * Starts biometric unlock only when the stored session is complete and the biometrics flag is on;
 * otherwise it does nothing. The states it holds are passed unchanged to
 * triggerBiometricAuthentication.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class BiometricAutoUnlock(
    private val activity: MainActivity,
    private val isBiometricsEnabled: MutableState<Boolean>,
    private val activeUserId: MutableState<String>,
    private val activeUserEmail: MutableState<String>,
    private val isPremium: MutableState<Boolean>,
    private val currentScreen: MutableState<Screen>,
    private val showOemDialog: MutableState<Boolean>
) {
    // Prompts for biometric unlock when a stored session exists and biometrics are enabled
    fun unlockIfPossible() {
        val storage = activity.encryptedStorage
        val (uId, uEmail, dKey) = storage.getVaultSession()
        // A session whose key is present but zero bytes long counts as absent, so no prompt is
        // shown.
        if (uId != null && uEmail != null && dKey != null && dKey.isNotEmpty() && isBiometricsEnabled.value) {
            triggerBiometricAuthentication(
                activity,
                activeUserId,
                activeUserEmail,
                isPremium,
                currentScreen,
                showOemDialog
            )
        }
    }
}
