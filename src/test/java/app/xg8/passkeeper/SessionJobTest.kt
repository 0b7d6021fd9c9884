/*
 * Checks when the vault locks. A saved session with biometrics off opens only to the unlock
 * screen, and a short stop and resume keeps the vault open. Five minutes in the background locks
 * it, as do the lock button, the settings lock and sign-out. Only sign-out clears the cached
 * session, so a recreated activity stays on the unlock screen.
 */
package app.xg8.passkeeper

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import app.xg8.passkeeper.data.security.EncryptedStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SessionJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun inVault(block: (ActivityScenario<MainActivity>) -> Unit) = compose.launchUnlocked().use(block)

    private fun assertLocked(s: ActivityScenario<MainActivity>) {
        compose.waitForText("Unlock Vault")
        // A null derived key shows that the vault is closed in the activity itself, not just
        // hidden on screen.
        s.onActivity { assertNull(it.activeDerivedKey) }
    }

    @Test
    fun savedSessionOpensOnlyThroughAnUnlockAndLockBackgroundAndSignOutCloseTheVault() {
        TestVault.savedSession("session-${System.nanoTime()}@test.example")
        val storage = EncryptedStorage(TestVault.context)
        storage.setBiometricsEnabled(false)
        ActivityScenario.launch(MainActivity::class.java).use { s -> assertLocked(s) }
        storage.setBiometricsEnabled(true)
        inVault { s ->
            s.moveToState(Lifecycle.State.CREATED)
            s.moveToState(Lifecycle.State.RESUMED)
            compose.waitForIdle()
            assertTrue(compose.hasNoText("Unlock Vault"))
            s.moveToState(Lifecycle.State.CREATED)
            // Moving the recorded background time back five minutes stands for the elapsed time
            // without waiting, so the resume sees the full interval.
            s.onActivity { it.lastBackgroundTimestamp -= 5 * 60 * 1000 }
            s.moveToState(Lifecycle.State.RESUMED)
            assertLocked(s)
            assertEquals("Vault locked due to 5 min background inactivity", ShadowToast.getTextOfLatestToast())
            // After this lock a biometric prompt is pending, and passing it reopens the vault
            // within the same scenario.
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            compose.waitForText("XG8 Vault")
        }
        inVault { s ->
            compose.click("Lock Vault (Biometrics Active)")
            assertLocked(s)
        }
        inVault { s ->
            compose.onNodeWithContentDescription("Settings").performClick()
            compose.scrollClick("🔒 Manually Lock Vault")
            assertLocked(s)
        }
        // Both manual lock paths keep the cached session, unlike sign-out below.
        assertTrue(EncryptedStorage(TestVault.context).hasCachedSession())
        inVault { s ->
            compose.onNodeWithContentDescription("Settings").performClick()
            compose.click("Sign Out & Lock Session")
            assertLocked(s)
            assertFalse(EncryptedStorage(TestVault.context).hasCachedSession())
            // Recreating the activity after sign-out shows that the lock holds in a fresh activity
            // instance.
            s.recreate()
            compose.waitForText("Unlock Vault")
            assertTrue(compose.hasNoText("XG8 Vault"))
        }
    }
}
