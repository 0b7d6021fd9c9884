package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class SkipBiometricAction(
    private val activity: MainActivity,
    private val showBiometricEnrollmentPrompt: MutableState<Boolean>,
    private val isBiometricsEnabled: MutableState<Boolean>,
    private val currentScreen: MutableState<Screen>,
    private val showOemDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showBiometricEnrollmentPrompt.value = false
        activity.encryptedStorage.setBiometricsEnabled(false)
        activity.encryptedStorage.setBiometricsPromptAnswered(true)
        isBiometricsEnabled.value = false
        proceedToVaultOrSetupGuide(activity, currentScreen, showOemDialog)
    }
}
