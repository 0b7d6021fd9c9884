/*
 * Pins the scoring rules of SecurityHubViewModel.calculateHealth on hand-built DecryptedVaultItem
 * lists. A weak password is non-empty and shorter than 12 characters. Reuse counts every item that
 * shares a non-empty password but reports one count per distinct password. The score is 100 minus
 * 60 times the weak share minus 40 times the reused share, rounded half to even. Missing 2FA
 * counts only items in the Logins category, whatever its case, and leaves the score unchanged.
 */
package app.xg8.passkeeper.ui.screens

import app.xg8.passkeeper.data.model.DecryptedVaultItem
import org.junit.Assert.assertEquals
import org.junit.Test

class SecurityHubViewModelTest {

    /**
     * Items default to the General category and no TOTP secret, so only the password matters
     * unless a test says otherwise.
     */
    private fun item(id: String, password: String, category: String = "General", totp: String = "") =
        DecryptedVaultItem(id = id, password = password, category = category, totpSecret = totp)

    private val strong = "correct-horse-battery"

    @Test
    fun emptyVaultScoresFullHealth() {
        // An empty list must give exactly a default-constructed SecurityHubUiState.
        assertEquals(SecurityHubUiState(), SecurityHubViewModel.calculateHealth(emptyList()))
    }

    @Test
    fun weakMeansNonEmptyAndShorterThanTwelve() {
        val weak = item("1", "elevenchars")
        // An 11-character password is weak, while a 12-character one and an empty one are not.
        val state = SecurityHubViewModel.calculateHealth(listOf(weak, item("2", "twelve-chars"), item("3", "")))

        assertEquals(listOf(weak), state.weakItems)
        assertEquals(1, state.weakPasswordsCount)
        assertEquals(80, state.healthScore) // 100 - 1/3 * 60
    }

    @Test
    fun reuseLowersScorePerItemButIsReportedPerGroup() {
        val items = listOf(
            item("a1", strong), item("a2", strong),
            item("b1", "$strong!"), item("b2", "$strong!"), item("b3", "$strong!"),
            item("c", "unique-passphrase-42"), item("e1", ""), item("e2", "")
        )
        val state = SecurityHubViewModel.calculateHealth(items)

        assertEquals(2, state.reusedPasswordsCount)
        assertEquals(listOf("a1", "a2", "b1", "b2", "b3"), state.reusedItems.map { it.id }.sorted())
        assertEquals(0, state.weakPasswordsCount)
        // Two reused groups hold 5 of the 8 items: 100 - 5/8 * 40 = 75.
        assertEquals(75, state.healthScore) // 100 - 5/8 * 40, empty passwords are no reuse
    }

    @Test
    fun scoreCombinesWeaknessAndReuseAndRounds() {
        val tenItems = listOf(item("w1", "short"), item("w2", "tiny"), item("r1", strong), item("r2", strong),
            item("r3", "$strong?"), item("r4", "$strong?")) + (1..4).map { item("u$it", "$strong-$it") }
        // Two weak items of ten and four reused items of ten give 100 - 0.2 * 60 - 0.4 * 40 = 72.
        assertEquals(72, SecurityHubViewModel.calculateHealth(tenItems).healthScore)

        val sixItems = listOf(item("r1", strong), item("r2", strong)) + (1..4).map { item("u$it", "$strong-$it") }
        assertEquals(87, SecurityHubViewModel.calculateHealth(sixItems).healthScore) // 86.67

        // Halves round to even: 92.5 -> 92, 77.5 -> 78.
        val oneWeakOfEight = listOf(item("w", "short")) + (1..7).map { item("u$it", "$strong-$it") }
        assertEquals(92, SecurityHubViewModel.calculateHealth(oneWeakOfEight).healthScore)
        val threeWeakOfEight = (1..3).map { item("w$it", "short$it") } + (1..5).map { item("u$it", "$strong-$it") }
        assertEquals(78, SecurityHubViewModel.calculateHealth(threeWeakOfEight).healthScore)
    }

    @Test
    fun missingTwoFactorCountsOnlyLoginsAndLeavesScore() {
        val state = SecurityHubViewModel.calculateHealth(listOf(
            item("1", strong, "Logins"),
            item("2", "$strong-2", "logins"),
            item("3", "$strong-3", "Logins", totp = "JBSWY3DPEHPK3PXP"),
            item("4", "$strong-4", "General"),
            item("5", "$strong-5", "Cards")
        ))

        // Items 1 and 2 count, since the lower-case "logins" also matches; item 3 has a secret,
        // and items 4 and 5 are in other categories.
        assertEquals(2, state.no2FACount)
        assertEquals(5, state.totalItems)
        assertEquals(100, state.healthScore)
    }
}
