/*
 * Checks that after a biometric unlock on a device reporting the manufacturer below, the vault
 * shows the autostart dialog. Dismissing the dialog stores a seen flag, and the next unlock no
 * longer shows the dialog.
 */
package app.xg8.passkeeper

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.xg8.passkeeper.data.security.EncryptedStorage
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class OemDialogJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun xiaomiShowsTheAutostartDialogAfterUnlockUntilDismissed() {
        // The manufacturer is set before the session is saved and the app launches, so the first
        // unlock already sees it.
        ShadowBuild.setManufacturer("Xiaomi")
        TestVault.savedSession("oem-${System.nanoTime()}@test.example")
        compose.launchUnlocked().use {
            compose.waitForText("XG8 Vault")
            compose.waitForText("Open Autostart Settings")
            compose.click("Got it")
            assertTrue(compose.hasNoText("Open Autostart Settings"))
        }
        assertTrue(EncryptedStorage(TestVault.context).hasSeenOemDialog())
        compose.launchUnlocked().use {
            compose.waitForText("XG8 Vault")
            assertTrue(compose.hasNoText("Open Autostart Settings"))
        }
    }
}
