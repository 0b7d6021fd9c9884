/*
 * Unlocks a saved session, adds an item on the server and loads it with the refresh button. It
 * then stops the server and relaunches to check that the item still appears from the local cache
 * with the offline toast.
 */
package app.xg8.passkeeper

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OfflineCacheJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun refreshLoadsServerItemsAndWithServerDownTheOfflineCacheIsShown() {
        TestVault.savedSession("offline@example.com")
        compose.launchUnlocked().use {
            // The empty-vault text proves the first load finished before the item was added, so
            // the item can only appear through the refresh.
            compose.waitForText("Your vault is empty", substring = true)
            TestVault.addServerItem("Mail", "bob", "mail-password-123")
            compose.onNodeWithContentDescription("Refresh vault").performClick()
            compose.waitForText("Mail")
        }
        // Stopping the server makes the next load fail. The finally block restarts it because
        // every test in the process uses the same server object.
        TestVault.server.stop()
        try {
            compose.launchUnlocked().use {
                compose.waitForText("Mail")
                compose.waitForText("bob")
                assertEquals("Offline Mode: Loaded from secure local cache", ShadowToast.getTextOfLatestToast())
            }
        } finally {
            TestVault.server.start()
        }
    }
}
