package app.xg8.passkeeper.data.security

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object CryptoEngine {

    /**
     * Derives an AES key from a password (Master Password) and a base64 salt using PBKDF2WithHmacSHA256.
     * Iterations default to 100,000.
     */
    fun deriveKey(password: String, saltBase64: String, iterations: Int = 100000, keyLengthBits: Int = 256): ByteArray {
        // The same salt string, iteration count and key length must be passed on every derivation
        // for one vault. Any difference yields another key, and decrypt then fails its tag check.
        val salt = Base64.decode(saltBase64, Base64.NO_WRAP)
        val spec = PBEKeySpec(password.toCharArray(), salt, iterations, keyLengthBits)
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        // With the default 256 bits this is 32 bytes, which SecretKeySpec turns into an AES-256
        // key.
        return factory.generateSecret(spec).encoded
    }

    /**
     * Data model holding AES-GCM output.
     * Ciphertext and GCM auth tag are kept separate.
     */
    data class EncryptionResult(
        val ciphertextBase64: String,
        val nonceBase64: String,
        val tagBase64: String
    )

    /**
     * Encrypts plaintext using AES-GCM.
     * - Nonce: 12 bytes
     * - Tag Length: 128 bits (16 bytes)
     * Returns separate Base64 values for Ciphertext, Nonce, and Tag.
     */
    fun encrypt(plaintext: String, keyBytes: ByteArray): EncryptionResult {
        val key = SecretKeySpec(keyBytes, "AES")
        
        // Generate 12-byte random Nonce/IV
        val nonce = ByteArray(12)
        /**
         * A fresh random nonce on every call; a nonce must never repeat under one key in GCM.
         */
        SecureRandom().nextBytes(nonce)
        
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val spec = GCMParameterSpec(128, nonce) // Tag length = 128 bits
        cipher.init(Cipher.ENCRYPT_MODE, key, spec)
        
        val combinedOutput = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        
        // Java's Cipher appends the Auth Tag (16 bytes) at the end of the encrypted byte stream;
        // split it off from the ciphertext.
        val ciphertextLength = combinedOutput.size - 16
        /**
         * Example: a 5-byte UTF-8 plaintext gives 21 output bytes, 0–4 ciphertext and 5–20 tag. An
         * empty plaintext gives 16 bytes and an empty ciphertext.
         */
        val ciphertextBytes = ByteArray(ciphertextLength)
        val authTagBytes = ByteArray(16)
        System.arraycopy(combinedOutput, 0, ciphertextBytes, 0, ciphertextLength)
        System.arraycopy(combinedOutput, ciphertextLength, authTagBytes, 0, 16)
        
        return EncryptionResult(
            ciphertextBase64 = Base64.encodeToString(ciphertextBytes, Base64.NO_WRAP),
            nonceBase64 = Base64.encodeToString(nonce, Base64.NO_WRAP),
            tagBase64 = Base64.encodeToString(authTagBytes, Base64.NO_WRAP)
        )
    }

    /**
     * Decrypts Ciphertext, Nonce, and Tag using AES-GCM.
     */
    fun decrypt(ciphertextBase64: String, nonceBase64: String, tagBase64: String, keyBytes: ByteArray): String {
        val ciphertext = Base64.decode(ciphertextBase64, Base64.NO_WRAP)
        val nonce = Base64.decode(nonceBase64, Base64.NO_WRAP)
        val authTag = Base64.decode(tagBase64, Base64.NO_WRAP)
        
        // Rebuilds the ciphertext-then-tag layout that doFinal expects; swapping the order breaks
        // verification.
        val combinedPayload = ByteArray(ciphertext.size + authTag.size)
        System.arraycopy(ciphertext, 0, combinedPayload, 0, ciphertext.size)
        System.arraycopy(authTag, 0, combinedPayload, ciphertext.size, authTag.size)
        
        val key = SecretKeySpec(keyBytes, "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // Must match the 128-bit tag length used in encrypt, so the tag string has to decode to 16
        // bytes.
        val spec = GCMParameterSpec(128, nonce)
        cipher.init(Cipher.DECRYPT_MODE, key, spec)
        
        // Throws AEADBadTagException if the key, nonce, ciphertext or tag differ from encryption;
        // no plaintext is returned in that case.
        val decryptedBytes = cipher.doFinal(combinedPayload)
        return String(decryptedBytes, Charsets.UTF_8)
    }
}
