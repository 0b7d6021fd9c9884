/*
 * Signs in through the login form on a device without biometrics, first with a wrong 2FA code and
 * then the right one, then walks through the setup guide. The guide's autofill button must send
 * the system autofill-service intent for this package, and finishing the guide opens the vault and
 * stores the guide as completed.
 */
package app.xg8.passkeeper

import android.app.Application
import android.hardware.biometrics.BiometricManager
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import app.xg8.passkeeper.data.preferences.OnboardingPreferences
import app.xg8.passkeeper.data.security.EncryptedStorage
import app.xg8.passkeeper.data.security.TotpGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun signInAsksForTheCodeThenShowsTheSetupGuideOnce() {
        // A device without biometrics: no enrollment offer comes between unlock and the guide.
        Shadow.extract<ShadowBiometricManager>(TestVault.context.getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(false)
        val email = "login-${System.nanoTime()}@test.example"
        val secret = TestVault.register(email)
        OnboardingPreferences(TestVault.context).setOnboardingCompleted(true)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.enterText("Email", email)
            compose.enterText("Master Password", TestVault.PASSWORD)
            compose.scrollClick("Unlock Vault")
            // Each digit of the real code is shifted by 5 modulo 10, so every digit differs from
            // the valid one; for example 123456 becomes 678901. The code is therefore always
            // rejected, whatever TOTP window is current.
            val wrong = TotpGenerator.generateTotp(secret).map { '0' + (it - '0' + 5) % 10 }.joinToString("")
            compose.enterText("2FA Code", wrong)
            compose.scrollClick("Verify 2FA & Unlock")
            compose.waitForText("Invalid 6-digit 2FA code.")

            compose.enterText("2FA Code", TotpGenerator.generateTotp(secret))
            compose.scrollClick("Verify 2FA & Unlock")
            compose.scrollClick("Enable XG8 Autofill")
            // Robolectric records started activities instead of running them, so the intent sent
            // by the autofill button can be read back here.
            val intent = shadowOf(TestVault.context as Application).nextStartedActivity
            assertEquals(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE, intent.action)
            assertEquals("package:app.xg8.passkeeper", intent.dataString)
            compose.scrollClick("Finish Setup")
            compose.waitForText("XG8 Vault")
        }
        // This is checked after the scenario closes, so the flag must be persisted in storage and
        // not only held in screen state.
        assertTrue(EncryptedStorage(TestVault.context).hasCompletedSetupGuide())
    }
}
