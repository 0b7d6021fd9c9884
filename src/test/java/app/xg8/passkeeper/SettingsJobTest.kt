/*
 * Imports three pasted lines through settings and checks that only the two well-formed ones are
 * encrypted and stored on the server. One stored item is decrypted with the session key to compare
 * its password and url. The account is then deleted: a first try without the master password is
 * refused with a toast, while a try with password and 2FA code removes the server account and
 * returns to unlock with no cached session.
 */
package app.xg8.passkeeper

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.xg8.passkeeper.data.security.CryptoEngine
import app.xg8.passkeeper.data.security.EncryptedStorage
import app.xg8.passkeeper.data.security.TotpGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun importedLinesReachTheServerAndDeletingTheAccountNeedsThePassword() {
        val email = "settings@example.com"
        val secret = TestVault.savedSession(email)
        val server = TestVault.server
        compose.launchUnlocked().use {
            compose.waitForText("Your vault is empty", substring = true)
            compose.onNodeWithContentDescription("Settings").performClick()
            compose.scrollClick("Import Password Vault Items")
            // Each line is comma separated, starting with title, username and password. The middle
            // line has only two fields and is dropped, while the lines with five and three fields
            // are kept, so three lines give two items.
            compose.onNode(hasSetTextAction()).performTextInput("GitHub,me@example.com,gh-pass-1,work,github.com\nbroken,line\nBank,al,bank-pass-2")
            compose.click("Encrypt & Save Batch")
            compose.waitForText("2 encrypted items in your vault")
            assertEquals("Successfully imported & encrypted 2 vault items!", ShadowToast.getTextOfLatestToast())
            assertEquals(2, server.itemsOf(email).size)
            // The third element of the saved session is the derived key; decrypting the stored
            // ciphertext with it proves the app encrypted with the session key.
            val key = EncryptedStorage(TestVault.context).getVaultSession().third!!
            val github = server.itemsOf(email).single { it["title"].asString == "GitHub" }
            assertEquals("gh-pass-1", CryptoEngine.decrypt(github["ciphertextPassword"].asString, github["nonce"].asString, github["tag"].asString, key))
            // The fifth field of the pasted line ends up in the item's url.
            assertEquals("github.com", github["url"].asString)
            compose.onNodeWithContentDescription("Back to Vault").performClick()
            compose.waitForText("GitHub")
            compose.waitForText("Bank")

            compose.onNodeWithContentDescription("Settings").performClick()
            compose.scrollClick("Permanently Delete Account")
            compose.click("Permanently Delete")
            assertEquals("Please enter your Master Password to confirm deletion", ShadowToast.getTextOfLatestToast())
            // The account still exists, which shows that the refused attempt deleted nothing.
            assertTrue(server.hasAccount(email))
            compose.enterText("Master Password", TestVault.PASSWORD)
            compose.enterText("2FA Code (if enabled)", TotpGenerator.generateTotp(secret))
            compose.click("Permanently Delete")
            // Deletion completes asynchronously, so the test polls the server instead of asserting
            // at once.
            compose.waitUntil(15_000) { !server.hasAccount(email) }
            compose.waitForText("Unlock Vault")
        }
        assertFalse(EncryptedStorage(TestVault.context).hasCachedSession())
    }
}
