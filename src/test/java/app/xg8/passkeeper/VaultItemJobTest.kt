/*
 * Runs two end-to-end vault item flows in the Compose UI under Robolectric, each starting from a
 * saved session and an unlocked launch, and checks results both on screen and in the items held by
 * TestVault's server. The first test adds an item with a generated password and a 2FA secret,
 * proves the server copy holds only ciphertext that decrypts with the session key, checks the
 * shown code and the clipboard copy, then edits and deletes the item. Each time it waits on the
 * server first and the screen second. The second test holds the server's monitor so an update is
 * still pending when the vault locks, then checks the wiped cache stays empty.
 */
package app.xg8.passkeeper

import android.content.ClipboardManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import app.xg8.passkeeper.data.security.CryptoEngine
import app.xg8.passkeeper.data.security.EncryptedStorage
import app.xg8.passkeeper.data.security.TotpGenerator
import app.xg8.passkeeper.data.security.VaultCacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VaultItemJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun addedItemIsEncryptedOnServerShownWithCodeCopiedEditedAndDeleted() {
        val email = "items@example.com"
        val secret = "JBFHX9CSUMMI2IFV"
        TestVault.savedSession(email)
        val server = TestVault.server
        // use closes whatever launchUnlocked returns even when an assertion inside fails, so the
        // next test does not inherit an open app.
        compose.launchUnlocked().use {
            compose.waitForText("Your vault is empty", substring = true)
            compose.onNodeWithContentDescription("Add credential").performClick()
            compose.enterText("Title", "Bank")
            compose.enterText("Username / Email", "alice")
            compose.scrollClick("Generate Password")
            compose.scrollClick("Use Password")
            // The generator fills the Password field rather than the test typing into it, so the
            // value is read back from the field's EditableText to compare with the server copy
            // later.
            val password = compose.onNode(hasSetTextAction() and hasText("Password")).fetchSemanticsNode().config[SemanticsProperties.EditableText].text
            assertTrue(password.length >= 16)
            compose.enterText("2FA Secret (optional)", secret)
            compose.click("Save")

            // Saving is asynchronous, so the test polls the server for up to 15 seconds before
            // reading the item; single() then also fails if more than one item was stored.
            compose.waitUntil(15_000) { server.itemsOf(email).isNotEmpty() }
            val stored = server.itemsOf(email).single()
            // The third element of the stored session is the vault key bytes, the same key the app
            // encrypted with.
            val key = EncryptedStorage(TestVault.context).getVaultSession().third!!
            // The whole JSON text of the stored item is searched, so neither plaintext may appear
            // in any field, not only the ciphertext fields.
            assertFalse(stored.toString().contains(password) || stored.toString().contains(secret))
            assertEquals(password, CryptoEngine.decrypt(stored["ciphertextPassword"].asString, stored["nonce"].asString, stored["tag"].asString, key))
            // The TOTP secret has its own nonce and tag fields, separate from the password's.
            assertEquals(secret, CryptoEngine.decrypt(stored["ciphertextTotpSecret"].asString, stored["totpNonce"].asString, stored["totpTag"].asString, key))

            compose.waitForText("Bank")
            compose.waitUntil(15_000) {
                // The expected code is recomputed on every poll and matched in groups of three
                // joined by spaces, so "123456" must be shown as "123 456", and a time step
                // rolling over during the wait does not fail the check.
                compose.onAllNodes(hasText(TotpGenerator.generateTotp(secret).chunked(3).joinToString(" "))).fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithContentDescription("Copy password to clipboard").performClick()
            val clipboard = TestVault.context.getSystemService(ClipboardManager::class.java)!!
            assertEquals(password, clipboard.primaryClip!!.getItemAt(0).text.toString())

            compose.onNodeWithContentDescription("Edit vault credential").performClick()
            compose.enterText("Username / Email", "alice.b")
            compose.click("Save Changes")
            // The server must show the new username before the screen is checked, which proves the
            // edit went through the server and was not only a local change.
            compose.waitUntil(15_000) { server.itemsOf(email).single()["username"].asString == "alice.b" }
            compose.waitForText("alice.b")

            compose.onNodeWithContentDescription("Delete vault credential").performClick()
            compose.click("Delete")
            compose.waitUntil(15_000) { server.itemsOf(email).isEmpty() }
            // Waits on the screen as well as the server, because the row disappears asynchronously
            // after the deletion succeeds.
            compose.waitUntil(15_000) { compose.hasNoText("Bank") }
        }
    }

    @Test
    fun anUpdateAnsweredAfterTheVaultIsLockedLeavesTheWipedCacheEmpty() {
        TestVault.savedSession("late-update@example.com")
        TestVault.addServerItem("Bank", "alice", "bank-Pass-987")
        compose.launchUnlocked().use {
            compose.waitForText("Bank")
            compose.onNodeWithContentDescription("Edit vault credential").performClick()
            compose.enterText("Username / Email", "alice.b")
            // The server answers nothing until it is released, so the lock comes while the update waits.
            synchronized(TestVault.server) {
                compose.click("Save Changes")
                compose.click("Lock Vault (Biometrics Active)")
            }
            // idleMainLooper runs tasks queued on the Robolectric main looper, so a toast posted
            // when the late answer arrives is shown before its text is read.
            compose.waitUntil(15_000) {
                ShadowLooper.idleMainLooper()
                ShadowToast.getTextOfLatestToast() == "Vault Item Updated & Re-Encrypted!"
            }
            // The update's success toast proves the answer was handled, and the cache must still
            // be empty afterwards, so the late answer did not refill the cache that the lock
            // wiped.
            assertEquals(emptyList<Any>(), VaultCacheManager.cachedItems)
        }
    }
}
