/*
 * Checks EncryptedStorage with Robolectric's application context. The first test saves a session,
 * reads it back through a fresh instance and inspects the fallback preferences XML on disk. It
 * then checks that empty inputs are refused without touching the stored session, and that a null
 * token leaves the earlier token in place. The second test sets every stored flag and value,
 * clears the session, and checks that only the session, the token and the cached vault are gone.
 */
package app.xg8.passkeeper.data.security

import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EncryptedStorageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val storage = EncryptedStorage(context)
    /**
     * A fixed 32-byte key with bytes 0, 7, 14 and so on, so its Base64 form can be searched for in
     * the file.
     */
    private val key = ByteArray(32) { (it * 7).toByte() }

    @Test
    fun sessionRoundTripsAndEmptyFieldsAreRefused() {
        assertTrue(storage.saveVaultSession("user-1", "alice@example.com", key, "jwt-1"))
        // A new instance reads the session back, so the values must come from persisted storage
        // rather than from the first object's memory.
        val (id, email, stored) = EncryptedStorage(context).getVaultSession()
        assertEquals("user-1", id)
        assertEquals("alice@example.com", email)
        assertArrayEquals(key, stored)
        assertEquals("jwt-1", storage.getJwtToken())
        // With no keystore (as here) the plain fallback file holds the session, but not the key or token.
        val onDisk = File(context.filesDir.parent, "shared_prefs/xg8_secure_vault_prefs_fallback.xml").readText()
        assertTrue(onDisk.contains("alice@example.com"))
        // Neither the key's Base64 text nor the token may appear in the plain file.
        assertFalse(onDisk.contains(Base64.encodeToString(key, Base64.NO_WRAP)) || onDisk.contains("jwt-1"))

        // An empty user id, an empty email or a zero-length key each make the save return false.
        assertFalse(storage.saveVaultSession("", "bob@example.com", key))
        assertFalse(storage.saveVaultSession("user-2", "", key))
        assertFalse(storage.saveVaultSession("user-2", "bob@example.com", ByteArray(0)))
        assertEquals("user-1", storage.getVaultSession().first)
        assertEquals("alice@example.com", storage.getVaultSession().second)

        // A null token still saves the session and keeps the token stored before.
        assertTrue(storage.saveVaultSession("user-2", "bob@example.com", key, null))
        assertEquals("user-2", storage.getVaultSession().first)
        assertEquals("jwt-1", storage.getJwtToken())
    }

    @Test
    fun clearVaultSessionRemovesSessionButKeepsFlags() {
        storage.saveVaultSession("user-1", "alice@example.com", key, "jwt-1")
        storage.saveEncryptedVaultCache("[]")
        storage.setBiometricsEnabled(true)
        storage.setHasSeenOemDialog(true)
        storage.setHasCompletedSetupGuide(true)
        storage.setPremium(true)
        storage.saveLastUsedEmail("alice@example.com")

        storage.clearVaultSession()

        assertEquals(Triple(null, null, null), storage.getVaultSession())
        assertNull(storage.getJwtToken())
        assertNull(storage.getEncryptedVaultCache())
        assertTrue(storage.isBiometricsEnabled())
        // After setBiometricsEnabled the prompt counts as answered, and that answer also survives
        // the clear.
        assertTrue(storage.hasBiometricsPromptAnswered())
        assertTrue(storage.hasSeenOemDialog())
        assertTrue(storage.hasCompletedSetupGuide())
        assertTrue(storage.isPremium())
        assertEquals("alice@example.com", storage.getLastUsedEmail())
    }
}
