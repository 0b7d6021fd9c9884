package app.xg8.passkeeper.data.security

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.File

/**
 * Every accessor uses the single SharedPreferences chosen at construction, but for the derived
 * key and token on the unencrypted fallback, which stay in memory. Writes use commit(), which
 * blocks the calling thread until the disk write finishes.
 */
class EncryptedStorage(context: Context) {

    private val PREFS_FILENAME = "xg8_secure_vault_prefs"
    // Set when only the unencrypted fallback could be opened; the derived key and token then stay in memory.
    private var keystoreUnavailable = false
    private val sharedPreferences: SharedPreferences = initializeSharedPreferences(context)

    private fun initializeSharedPreferences(context: Context): SharedPreferences {
        return try {
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

            EncryptedSharedPreferences.create(
                context,
                PREFS_FILENAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            // Recovery deletes the preferences file, so the stored session, key, token, cache and
            // flags are all lost and reads return their defaults.
            Log.e("EncryptedStorage", "Failed to initialize EncryptedSharedPreferences due to Keystore corruption. Recovering...", e)
            try {
                // Delete the old preferences file and recreate the encrypted preferences
                val prefDir = File(context.filesDir.parent, "shared_prefs")
                val sharedFile = File(prefDir, "$PREFS_FILENAME.xml")
                if (sharedFile.exists()) {
                    sharedFile.delete()
                }
                
                val masterKey = MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()

                EncryptedSharedPreferences.create(
                    context,
                    PREFS_FILENAME,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (e2: Exception) {
                // The fallback uses a different file name, so it never sees the values saved
                // before the failure. Values written here are stored unencrypted in app-private
                // storage, all but the derived key and the token, which this process keeps in memory.
                Log.e("EncryptedStorage", "Fatal Keystore fallback error: using fallback private preferences", e2)
                keystoreUnavailable = true
                // Fallback to basic unencrypted preferences so the app keeps working despite Keystore failure
                context.getSharedPreferences("${PREFS_FILENAME}_fallback", Context.MODE_PRIVATE)
            }
        }
    }

    // Save vault session credentials securely
    fun saveVaultSession(userId: String, email: String, derivedKeyBytes: ByteArray, jwtToken: String? = null): Boolean {
        // Returns false without writing anything when any required value is empty.
        if (userId.isEmpty() || email.isEmpty() || derivedKeyBytes.isEmpty()) {
            Log.e("EncryptedStorage", "Failed to save vault session: null or empty parameters! userId=$userId, email=$email, keyLen=${derivedKeyBytes.size}")
            return false
        }

        val derivedKeyBase64 = Base64.encodeToString(derivedKeyBytes, Base64.NO_WRAP)
        val editor = sharedPreferences.edit()
            .putString("xg8_user_id", userId)
            .putString("xg8_user_email", email)
        putSecret(editor, "xg8_derived_key", derivedKeyBase64)
        
        // A null or empty token leaves any previously stored token in place; it does not clear it.
        if (!jwtToken.isNullOrEmpty()) {
            putSecret(editor, "xg8_jwt_token", jwtToken)
        }
        
        // The result is commit's own value; false means the write to disk failed.
        val commitSuccess = editor.commit()
        Log.i("EncryptedStorage", "Vault session saved successfully to EncryptedSharedPreferences (commit=$commitSuccess)")
        return commitSuccess
    }

    // Get vault session credentials
    fun getVaultSession(): Triple<String?, String?, ByteArray?> {
        val userId = sharedPreferences.getString("xg8_user_id", null)
        val email = sharedPreferences.getString("xg8_user_email", null)
        val derivedKeyBase64 = getSecret("xg8_derived_key")
        
        // An empty stored string counts as no key. Base64.decode throws IllegalArgumentException
        // on malformed input.
        val derivedKeyBytes = if (!derivedKeyBase64.isNullOrEmpty()) {
            Base64.decode(derivedKeyBase64, Base64.NO_WRAP)
        } else {
            null
        }

        // Incomplete sessions are still returned, so callers must null-check each element of the
        // Triple.
        if (userId == null || email == null || derivedKeyBytes == null) {
            Log.w("EncryptedStorage", "getVaultSession found incomplete credentials: userId=$userId, email=$email, keyPresent=${derivedKeyBytes != null}")
        }

        return Triple(userId, email, derivedKeyBytes)
    }

    // True when a complete saved session (user id, email and key) exists
    fun hasCachedSession(): Boolean {
        val (userId, email, derivedKey) = getVaultSession()
        return !userId.isNullOrEmpty() && !email.isNullOrEmpty() && derivedKey != null && derivedKey.isNotEmpty()
    }

    // Save JWT Token securely
    fun saveJwtToken(token: String) {
        val editor = sharedPreferences.edit()
        putSecret(editor, "xg8_jwt_token", token)
        editor.commit()
    }

    // Get JWT Token
    fun getJwtToken(): String? {
        return getSecret("xg8_jwt_token")
    }

    // Without the keystore, secrets go to this process's memory instead of the unencrypted file
    private fun putSecret(editor: SharedPreferences.Editor, key: String, value: String) {
        if (keystoreUnavailable) memorySecrets[key] = value else editor.putString(key, value)
    }

    private fun getSecret(key: String): String? =
        if (keystoreUnavailable) memorySecrets[key] else sharedPreferences.getString(key, null)

    // Clear session credentials, token and offline cache
    fun clearVaultSession() {
        // All five keys go in one commit. Biometrics, setup-guide, OEM-dialog, premium and
        // last-used-email entries are kept.
        sharedPreferences.edit()
            .remove("xg8_user_id")
            .remove("xg8_user_email")
            .remove("xg8_derived_key")
            .remove("xg8_jwt_token")
            .remove("xg8_encrypted_vault_cache")
            .commit()
        memorySecrets.clear()
        
        Log.i("EncryptedStorage", "Vault session and offline cache cleared")
    }

    // Save encrypted vault cache JSON
    fun saveEncryptedVaultCache(json: String) {
        sharedPreferences.edit()
            .putString("xg8_encrypted_vault_cache", json)
            .commit()
    }

    // Get encrypted vault cache JSON
    fun getEncryptedVaultCache(): String? {
        return sharedPreferences.getString("xg8_encrypted_vault_cache", null)
    }

    // Clear encrypted vault cache JSON
    fun clearEncryptedVaultCache() {
        sharedPreferences.edit()
            .remove("xg8_encrypted_vault_cache")
            .commit()
    }

    // Biometrics flag
    fun setBiometricsEnabled(enabled: Boolean) {
        sharedPreferences.edit().putBoolean("xg8_biometrics_enabled", enabled).commit()
    }

    fun isBiometricsEnabled(): Boolean {
        return sharedPreferences.getBoolean("xg8_biometrics_enabled", false)
    }

    // Biometrics prompt answered flag
    fun hasBiometricsPromptAnswered(): Boolean {
        // Checks presence, not value. A stored biometrics flag, or
        // setBiometricsPromptAnswered(false), still counts as answered.
        return sharedPreferences.contains("xg8_biometrics_prompt_answered") || sharedPreferences.contains("xg8_biometrics_enabled")
    }

    fun setBiometricsPromptAnswered(answered: Boolean = true) {
        sharedPreferences.edit().putBoolean("xg8_biometrics_prompt_answered", answered).commit()
    }

    // OEM custom dialog flag
    fun setHasSeenOemDialog(seen: Boolean) {
        // The stored key name differs from the method name. It must stay unchanged or flags
        // already saved will read as false.
        sharedPreferences.edit().putBoolean("has_seen_miui_setup", seen).commit()
    }

    fun hasSeenOemDialog(): Boolean {
        return sharedPreferences.getBoolean("has_seen_miui_setup", false)
    }

    // Last used email
    fun saveLastUsedEmail(email: String) {
        // An empty email is ignored and the previous value is kept.
        if (email.isNotEmpty()) {
            sharedPreferences.edit().putString("xg8_last_used_email", email).commit()
        }
    }

    fun getLastUsedEmail(): String {
        // Falls back to the session email, then to ""; never null.
        return sharedPreferences.getString("xg8_last_used_email", null) 
            ?: sharedPreferences.getString("xg8_user_email", null) 
            ?: ""
    }

    // Setup Guide Completion Marker
    fun setHasCompletedSetupGuide(completed: Boolean) {
        sharedPreferences.edit().putBoolean("has_completed_setup_guide", completed).commit()
    }

    fun hasCompletedSetupGuide(): Boolean {
        return sharedPreferences.getBoolean("has_completed_setup_guide", false)
    }

    // Premium Status
    fun setPremium(isPremium: Boolean) {
        sharedPreferences.edit().putBoolean("xg8_is_premium", isPremium).commit()
    }

    fun isPremium(): Boolean {
        return sharedPreferences.getBoolean("xg8_is_premium", false)
    }

    private companion object {
        // The derived key and token while the keystore is unavailable; never written to disk
        val memorySecrets = java.util.concurrent.ConcurrentHashMap<String, String>()
    }
}
