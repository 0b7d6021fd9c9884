package app.xg8.passkeeper.data.security

import android.net.Uri
import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object TotpGenerator {

    private const val BASE32_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    /**
     * Extracts and cleans a base32 secret from an otpauth:// URI or raw secret key.
     */
    fun extractSecret(input: String): String {
        val trimmed = input.trim()
        // Scheme match ignores case. If the URI has no secret or parsing throws, the whole input
        // is cleaned as a raw secret.
        if (trimmed.startsWith("otpauth://", ignoreCase = true)) {
            try {
                val uri = Uri.parse(trimmed)
                val rawSecret = uri.getQueryParameter("secret")
                if (!rawSecret.isNullOrEmpty()) {
                    return cleanSecret(rawSecret)
                }
            } catch (e: Exception) {
                // Fallback below
            }
        }
        // Assume it's a raw secret key
        return cleanSecret(trimmed)
    }

    /**
     * Cleans the Base32 secret string: uppercase, remove spaces and dashes, keep only Base32 characters.
     */
    private fun cleanSecret(secret: String): String {
        // Uppercasing first lets lowercase secrets pass the filter. Padding '=' and every other
        // non-alphabet character are dropped.
        return secret.uppercase()
            .replace(" ", "")
            .replace("-", "")
            .filter { it in BASE32_ALPHABET }
    }

    /**
     * Decodes a base32 string into byte array.
     */
    fun decodeBase32(base32: String): ByteArray {
        val clean = cleanSecret(base32)
        if (clean.isEmpty()) return byteArrayOf()

        val bits = clean.map { BASE32_ALPHABET.indexOf(it) }
        val output = ArrayList<Byte>()
        
        var buffer = 0
        var bitsLeft = 0

        for (value in bits) {
            if (value < 0) continue
            // Each character adds 5 bits and a byte is emitted once 8 are buffered. Example: 8
            // characters give 40 bits, or 5 bytes; leftover bits under 8 are dropped. Int overflow
            // in buffer is harmless because at most 12 low bits are ever read.
            buffer = (buffer shl 5) or value
            bitsLeft += 5
            if (bitsLeft >= 8) {
                output.add(((buffer shr (bitsLeft - 8)) and 255).toByte())
                bitsLeft -= 8
            }
        }
        return output.toByteArray()
    }

    /**
     * Generates a 6-digit TOTP code based on HmacSHA1 RFC 6238.
     */
    fun generateTotp(rawSecretOrUri: String, timeSeconds: Long = System.currentTimeMillis() / 1000): String {
        val secretKeyBase32 = extractSecret(rawSecretOrUri)
        if (secretKeyBase32.isEmpty()) return ""

        val keyBytes = decodeBase32(secretKeyBase32)
        if (keyBytes.isEmpty()) return ""

        // The counter is time divided by 30, rounded down: t=59 gives 1, t=60 gives 2. ByteBuffer
        // writes it as 8 big-endian bytes.
        val timeStep = timeSeconds / 30L
        val timeBytes = ByteBuffer.allocate(8).putLong(timeStep).array()

        val hmacSha1 = Mac.getInstance("HmacSHA1")
        hmacSha1.init(SecretKeySpec(keyBytes, "HmacSHA1"))
        val hash = hmacSha1.doFinal(timeBytes)

        // The offset runs 0–15, so offset+3 is at most 18, within the 20-byte SHA-1 output.
        val offset = (hash[hash.size - 1].toInt() and 0xf)
        // Masking with 0x7f clears the sign bit, giving a non-negative 31-bit value; modulo
        // 1,000,000 keeps 6 digits.
        val codeIntValue = (
            ((hash[offset].toInt() and 0x7f) shl 24) or
            ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or
            (hash[offset + 3].toInt() and 0xff)
        ) % 1_000_000

        // Zero-pads to six digits, e.g. 42 becomes "000042".
        return String.format("%06d", codeIntValue)
    }

    /**
     * Calculates remaining seconds for the current 30s TOTP period.
     */
    fun getRemainingSeconds(timeSeconds: Long = System.currentTimeMillis() / 1000): Int {
        val period = 30
        // Ranges from 30 down to 1, never 0: t=60 gives 30 and t=89 gives 1.
        return (period - (timeSeconds % period)).toInt()
    }

    /**
     * Calculates the remaining fraction of the current 30s TOTP period.
     */
    fun getProgress(timeSeconds: Long = System.currentTimeMillis() / 1000): Float {
        // Goes from 1.0 at the start of a period down to 1/30 at its last second.
        return getRemainingSeconds(timeSeconds) / 30.0f
    }
}
