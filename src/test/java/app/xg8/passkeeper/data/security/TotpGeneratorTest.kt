/*
 * Checks TotpGenerator's base32 decoding, its six-digit codes at fixed Unix times, and how it
 * takes a secret from otpauth URIs or loose raw input.
 */
package app.xg8.passkeeper.data.security

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TotpGeneratorTest {
    // RFC 6238 SHA-1 seed "12345678901234567890" in base32; the class gives the last 6 of the 8 digits.
    private val secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"

    @Test
    fun matchesRfc6238Sha1Vectors() {
        assertArrayEquals("12345678901234567890".toByteArray(), TotpGenerator.decodeBase32(secret))
        // The second argument is a Unix time in seconds; codes keep their leading zeros, as
        // "005924" shows.
        assertEquals("287082", TotpGenerator.generateTotp(secret, 59))
        assertEquals("081804", TotpGenerator.generateTotp(secret, 1111111109))
        assertEquals("050471", TotpGenerator.generateTotp(secret, 1111111111))
        assertEquals("005924", TotpGenerator.generateTotp(secret, 1234567890))
        assertEquals("279037", TotpGenerator.generateTotp(secret, 2000000000))
        // Input with no usable secret gives an empty string rather than throwing.
        assertEquals("", TotpGenerator.generateTotp(" -- ", 59))
    }

    @Test
    fun takesSecretFromOtpauthUriOrLooseRawInput() {
        // The secret in this URI mixes lower case with a dash, and extraction must still give the
        // upper-case secret without the dash.
        val uri = "otpauth://totp/XG8:alice%40example.com?secret=gezdgnbvgy3tqojq-GEZDGNBVGY3TQOJQ&issuer=XG8"
        assertEquals(secret, TotpGenerator.extractSecret(uri))
        // Surrounding spaces and the scheme's case are ignored, the secret is found after another
        // parameter, and trailing '=' padding is dropped.
        assertEquals(secret, TotpGenerator.extractSecret("  OTPAUTH://totp/x?issuer=XG8&secret=$secret==  "))
        // generateTotp accepts the whole URI, not only a bare secret.
        assertEquals("287082", TotpGenerator.generateTotp(uri, 59))
        // Raw input has its spaces removed and its letters upper-cased.
        assertEquals(secret, TotpGenerator.extractSecret("gezd gnbv gy3t qojq gezd gnbv gy3t qojq"))
    }
}
