/*
 * Creates an account through the app. A mismatched confirmation shows an error and creates no
 * account, while a matching one shows the recovery key and the TOTP secret. The secret read off
 * the screen must allow a real login through the API client, and leaving the key screen returns to
 * login with the created-account toast.
 */
package app.xg8.passkeeper

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.model.LoginRequest
import app.xg8.passkeeper.data.preferences.OnboardingPreferences
import app.xg8.passkeeper.data.security.TotpGenerator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun registeringShowsTheKeysOnceThenSendsToSignIn() {
        val email = "register-${System.nanoTime()}@test.example"
        TestVault.server
        OnboardingPreferences(TestVault.context).setOnboardingCompleted(true)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.scrollClick("Create a New Vault Account")
            compose.enterText("Email", email)
            compose.enterText("Master Password", TestVault.PASSWORD)
            compose.enterText("Confirm Master Password", TestVault.PASSWORD + "x")
            compose.scrollClick("Create Encrypted Vault")
            compose.waitForText("Master Passwords do not match.")
            // The server is checked as well, which confirms that the mismatch is caught before any
            // account is created.
            assertFalse(TestVault.server.hasAccount(email))

            compose.enterText("Confirm Master Password", TestVault.PASSWORD)
            compose.scrollClick("Create Encrypted Vault")
            compose.waitForText("Emergency Recovery Key")
            // Collects every text value from the unmerged semantics tree, because the keys can sit
            // in child nodes that merged lookups would hide.
            val texts = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
                .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
            // The recovery key must show as eight groups of four uppercase hex characters joined
            // by hyphens.
            assertTrue(texts.any { it.matches(Regex("([0-9A-F]{4}-){7}[0-9A-F]{4}")) })
            // The secret is the only text of exactly 32 characters from the base32 alphabet;
            // single fails if no text or more than one text matches.
            val secret = texts.single { it.matches(Regex("[A-Z2-7]{32}")) }
            // Logging in directly with the secret shown on screen proves it matches the one the
            // server stored, without going through the UI.
            val login = runBlocking {
                RetrofitClient.authApi.login(LoginRequest(email, TestVault.PASSWORD, totpCode = TotpGenerator.generateTotp(secret)))
            }
            assertTrue(login.isSuccessful)

            compose.scrollClick("I've Saved My Keys, Open Vault")
            compose.waitForText("Unlock Vault")
            assertEquals("Account created! Please sign in with your Master Password.", ShadowToast.getTextOfLatestToast())
        }
    }
}
