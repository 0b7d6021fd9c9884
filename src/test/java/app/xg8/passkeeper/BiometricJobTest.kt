/*
 * Signs in on a device whose biometric manager reports it can authenticate, accepts the enrollment
 * offer, and then checks that a fresh launch opens the vault through the biometric prompt alone.
 * The helper checks both the unlock and the toast, so each call also shows which unlock path ran.
 */
package app.xg8.passkeeper

import android.hardware.biometrics.BiometricManager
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BiometricJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun authenticate(toast: String) {
        // The prompt appears asynchronously after the screen composes, so the wait must come
        // before the simulated success; with no current prompt there would be nothing to
        // authenticate.
        compose.waitUntil(15_000) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // The vault title must be absent before the prompt is passed, which proves the prompt
        // gates the vault rather than the vault already being open.
        assertTrue(compose.hasNoText("XG8 Vault"))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        compose.waitForText("XG8 Vault")
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unlockOffersBiometricsAndABiometricUnlockOpensTheVault() {
        Shadow.extract<ShadowBiometricManager>(TestVault.context.getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(true)
        // The nanoTime suffix keeps the address unique, because server accounts and app storage
        // persist across tests in the same process.
        val email = "bio-${System.nanoTime()}@test.example"
        val secret = TestVault.register(email)
        OnboardingPreferences(TestVault.context).setOnboardingCompleted(true)
        // Marking the setup guide done keeps it from appearing after unlock, so the next control
        // shown is the enrollment offer.
        EncryptedStorage(TestVault.context).setHasCompletedSetupGuide(true)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.enterText("Email", email)
            compose.enterText("Master Password", TestVault.PASSWORD)
            compose.scrollClick("Unlock Vault")
            compose.enterText("2FA Code", TotpGenerator.generateTotp(secret))
            compose.scrollClick("Verify 2FA & Unlock")
            compose.click("Activar")
            authenticate("Biometric Unlock Enabled!")
            assertTrue(EncryptedStorage(TestVault.context).isBiometricsEnabled())
        }
        // This launch has no login step, because the stored biometrics flag sends the app straight
        // to the prompt.
        ActivityScenario.launch(MainActivity::class.java).use {
            authenticate("Vault Unlocked with Biometrics")
        }
    }
}
