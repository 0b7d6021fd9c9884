/*
 * Two tests of the security hub. The first puts one weak item and two items sharing a password on
 * the server, then checks the hub's score, health label, item count and per-item badges. It then
 * opens the first academy article in its full modal. The second drives SecurityHubViewModel
 * directly with a MutableStateFlow vault, to check that items added after a rescan still reach the
 * report.
 */
package app.xg8.passkeeper

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.viewModelScope
import app.xg8.passkeeper.data.model.DecryptedVaultItem
import app.xg8.passkeeper.data.repository.SecurityAcademyRepository
import app.xg8.passkeeper.ui.screens.SecurityHubViewModel
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class SecurityHubJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** The issue badge sits on the same row as the flagged item's title. */
    private fun assertFlagged(title: String, issue: String) {
        // Scrolling first brings the row into view, because a lazy list composes no nodes for rows
        // off screen and the position lookup would then fail.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(title))
        val y = compose.onNodeWithText(title).fetchSemanticsNode().boundsInRoot.center.y
        // A badge matches when its vertical centre lies within 40 px of the title's centre. For
        // example, a title at y=300 matches a badge at y=320 but not one at y=345, so badges on
        // neighbouring rows don't count.
        assertTrue(compose.onAllNodesWithText(issue).fetchSemanticsNodes().any { abs(it.boundsInRoot.center.y - y) < 40 })
    }

    @Test
    fun hubScoresTheVaultFlagsWeakAndReusedItemsAndOpensAnArticle() {
        TestVault.savedSession("hub@example.com")
        TestVault.addServerItem("Forum", "carl", "abc123")
        TestVault.addServerItem("Shop", "carl", "Same-Password-2024!")
        TestVault.addServerItem("Blog", "carl", "Same-Password-2024!")
        compose.launchUnlocked().use {
            compose.waitForText("Forum")
            compose.onNodeWithContentDescription("Security Hub").performClick()
            // 3 items, 1 weak, 2 sharing a password: 100 - (1/3 * 60 + 2/3 * 40) = 53.
            compose.waitForText("53")
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the audit shows "scanning" for 600 ms of looper time
            compose.waitForText("Vault Health: At Risk")
            compose.waitForText("3 credentials audited on this device")
            assertFlagged("Forum", "Weak Password")
            assertFlagged("Shop", "Reused Password")
            assertFlagged("Blog", "Reused Password")

            // The article is read from the repository, so the test follows whichever article comes
            // first instead of a fixed title.
            val article = SecurityAcademyRepository.getArticles(TestVault.context).first()
            compose.click("Security Academy")
            compose.onNode(hasScrollAction()).performScrollToNode(hasText(article.title))
            compose.onAllNodesWithContentDescription("Expand article").onFirst().performClick()
            compose.scrollClick("Full Modal")
            compose.waitForText("Close")
            assertEquals(2, compose.onAllNodesWithText(article.fullContent).fetchSemanticsNodes().size)
            compose.click("Close")
            // The Close label disappearing confirms that the modal was dismissed.
            compose.waitUntil(5_000) { compose.hasNoText("Close") }
        }
    }

    @Test
    fun vaultChangesAfterARescanStillReachTheReport() {
        val vault = MutableStateFlow(listOf(DecryptedVaultItem(id = "1", password = "correct-horse-battery")))
        val viewModel = SecurityHubViewModel(vault)
        // A collector keeps uiState producing values while the test changes the vault; it stops
        // when the scope is cancelled at the end.
        viewModel.viewModelScope.launch { viewModel.uiState.collect {} }
        viewModel.rescan(vault.value)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // past the scan's 600 ms
        // The item is added only after the scan time has passed, so the new count must come from
        // the vault flow and not from the rescan.
        vault.value = vault.value + DecryptedVaultItem(id = "2", password = "short")
        compose.waitUntil(5_000) {
            // Each poll idles the main looper, so queued work from the vault change runs before
            // totalItems is read.
            ShadowLooper.idleMainLooper()
            viewModel.uiState.value.totalItems == 2
        }
        viewModel.viewModelScope.cancel()
    }
}
