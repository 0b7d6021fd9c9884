package app.xg8.passkeeper

import android.widget.Toast
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

internal class BiometricEnrollAction(
    private val activity: MainActivity,
    private val showBiometricEnrollmentPrompt: MutableState<Boolean>,
    private val isBiometricsEnabled: MutableState<Boolean>,
    private val currentScreen: MutableState<Screen>,
    private val showOemDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showBiometricEnrollmentPrompt.value = false
        val executor = ContextCompat.getMainExecutor(activity)
        val biometricPrompt = BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                activity.encryptedStorage.setBiometricsEnabled(true)
                activity.encryptedStorage.setBiometricsPromptAnswered(true)
                isBiometricsEnabled.value = true
                Toast.makeText(activity, "Biometric Unlock Enabled!", Toast.LENGTH_SHORT).show()
                proceedToVaultOrSetupGuide(activity, currentScreen, showOemDialog)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                activity.encryptedStorage.setBiometricsEnabled(false)
                activity.encryptedStorage.setBiometricsPromptAnswered(true)
                isBiometricsEnabled.value = false
                Toast.makeText(activity, "Biometric setup postponed: $errString", Toast.LENGTH_SHORT).show()
                proceedToVaultOrSetupGuide(activity, currentScreen, showOemDialog)
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Toast.makeText(activity, "Biometric verification failed", Toast.LENGTH_SHORT).show()
            }
        })

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Enable Biometric Unlock")
            .setSubtitle("Confirm fingerprint or face recognition")
            .setNegativeButtonText("Cancel")
            .build()

        biometricPrompt.authenticate(promptInfo)
    }
}
