/*
 * Presses the purchase button in an unlocked vault and checks that exactly one more billing setup
 * failure is logged. It also checks that the upgrade screen then closes, that premium stays off in
 * storage, and that the vault bar still offers the upgrade button.
 */
package app.xg8.passkeeper

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.xg8.passkeeper.data.security.EncryptedStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PremiumJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Counts the BillingManager log entries that start with the failure text, so the test can
     * compare counts before and after the click instead of depending on earlier setup attempts.
     */
    private fun billingSetupFailures() =
        ShadowLog.getLogsForTag("BillingManager").count { it.msg.startsWith("Billing setup failed with responseCode: 3") }

    @Test
    fun upgradeWithoutPlayStoreStopsAtBillingSetupAndPremiumStaysOff() {
        TestVault.savedSession("premium@example.com")
        compose.launchUnlocked().use {
            compose.click("👑 Upgrade")
            // Idling runs the billing callbacks queued when the screen opened, so the baseline
            // count already includes them.
            ShadowLooper.idleMainLooper()
            val before = billingSetupFailures()
            compose.click("👑 Upgrade Now")
            ShadowLooper.idleMainLooper()
            // The host has no Play Store: the purchase flow's billing connection is refused, so no purchase is made.
            assertEquals(before + 1, billingSetupFailures())
            compose.waitUntil(5_000) { compose.hasNoText("Upgrade to XG8 Vault Premium") }
            assertFalse(EncryptedStorage(TestVault.context).isPremium())
            assertTrue(compose.hasNoText("👑 PRO"))
            compose.waitForText("👑 Upgrade")
        }
    }
}
