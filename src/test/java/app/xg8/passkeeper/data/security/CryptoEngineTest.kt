/*
 * Tests CryptoEngine's key derivation and authenticated encryption under Robolectric, which
 * supplies android.util.Base64. One 32-byte key is derived per test instance from a fixed salt
 * with only 1000 iterations to keep runs fast. The tests check that derivation is deterministic
 * and changes with the password or the salt. They check that encrypt gives a 12-byte nonce, a
 * 16-byte tag and a ciphertext as long as the UTF-8 plaintext, and that decrypt rejects a wrong
 * key, a changed tag or changed ciphertext.
 */
package app.xg8.passkeeper.data.security

import android.util.Base64
import javax.crypto.AEADBadTagException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoEngineTest {
    private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)
    private fun bytes(s: String) = Base64.decode(s, Base64.NO_WRAP)
    /**
     * Salt bytes are 0 to 15 in order, a fixed 16-byte value so derived keys repeat across runs.
     */
    private val salt = b64(ByteArray(16) { it.toByte() })
    private val key = CryptoEngine.deriveKey("correct horse", salt, iterations = 1000)

    @Test
    fun deriveKeyIsPbkdf2Sha256OfPasswordAndSalt() {
        // Published PBKDF2-HMAC-SHA256 vector: P="password", S="salt", c=1, dkLen=32.
        val vector = CryptoEngine.deriveKey("password", b64("salt".toByteArray()), iterations = 1)
        assertEquals("120fb6cffcf8b32c43e7225256c4f837a86548c92ccc35480805987cb70be17b",
            vector.joinToString("") { "%02x".format(it) })
        // Equal outputs show that the defaults are 100000 iterations and a 256-bit key.
        assertArrayEquals(CryptoEngine.deriveKey("pw", salt, 100000, 256), CryptoEngine.deriveKey("pw", salt))
        assertEquals(32, key.size)
        assertArrayEquals(key, CryptoEngine.deriveKey("correct horse", salt, iterations = 1000))
        assertFalse(key.contentEquals(CryptoEngine.deriveKey("correct horsE", salt, iterations = 1000)))
        // A different salt with the same password and iteration count must also give a different
        // key.
        assertFalse(key.contentEquals(CryptoEngine.deriveKey("correct horse", b64(ByteArray(16)), iterations = 1000)))
    }

    @Test
    fun encryptThenDecryptRoundTrips() {
        // The empty string is included, so a zero-length ciphertext with only a tag must still
        // round-trip.
        for (text in listOf("pässwörd 🔑 with spaces", "")) {
            val r = CryptoEngine.encrypt(text, key)
            assertEquals(12, bytes(r.nonceBase64).size)
            assertEquals(16, bytes(r.tagBase64).size)
            // Length is compared in UTF-8 bytes, not characters; the umlauts and the emoji take
            // several bytes each, and the tag is not appended to the ciphertext.
            assertEquals(text.toByteArray().size, bytes(r.ciphertextBase64).size)
            assertEquals(text, CryptoEngine.decrypt(r.ciphertextBase64, r.nonceBase64, r.tagBase64, key))
        }
        // Two encryptions of the same text get different nonces, so the nonce is fresh on each
        // call.
        assertNotEquals(CryptoEngine.encrypt("same", key).nonceBase64, CryptoEngine.encrypt("same", key).nonceBase64)
    }

    @Test
    fun wrongKeyOrChangedTagOrCiphertextFails() {
        val r = CryptoEngine.encrypt("secret value", key)
        val wrongKey = CryptoEngine.deriveKey("wrong", salt, iterations = 1000)
        assertThrows(AEADBadTagException::class.java) {
            CryptoEngine.decrypt(r.ciphertextBase64, r.nonceBase64, r.tagBase64, wrongKey)
        }
        // Flips the lowest bit of the first tag byte.
        val tag = bytes(r.tagBase64).also { it[0] = (it[0].toInt() xor 1).toByte() }
        assertThrows(AEADBadTagException::class.java) {
            CryptoEngine.decrypt(r.ciphertextBase64, r.nonceBase64, b64(tag), key)
        }
        // Flips one bit in byte 3 of the ciphertext; "secret value" is 12 bytes, so index 3
        // exists.
        val ct = bytes(r.ciphertextBase64).also { it[3] = (it[3].toInt() xor 0x40).toByte() }
        assertThrows(AEADBadTagException::class.java) {
            CryptoEngine.decrypt(b64(ct), r.nonceBase64, r.tagBase64, key)
        }
    }
}
