/*
 * Encrypts an edited item's password and optional TOTP secret with the active derived key, sends
 * the whole item to the server as an update, and on success writes the plaintext copy into the
 * local cache. The key is captured once before the coroutine starts, so encryption and the later
 * cache check use that same key even if the vault is locked meanwhile. Results and errors are
 * reported with toasts.
 */
package app.xg8.passkeeper

import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope

import app.xg8.passkeeper.data.api.NetworkApiException
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.model.DecryptedVaultItem
import app.xg8.passkeeper.data.model.VaultItem
import app.xg8.passkeeper.data.security.CryptoEngine
import app.xg8.passkeeper.data.security.VaultCacheManager

import kotlinx.coroutines.launch

internal class UpdateItemHandler(private val activity: MainActivity, private val activeUserId: MutableState<String>) : Function8<String, String, String, String, String, String, String, String, Unit> {

    override fun invoke(
        itemId: String,
        title: String,
        username: String,
        password: String,
        totpSecret: String,
        url: String,
        cat: String,
        notes: String
    ) {
        // Nothing is sent while the vault is locked (no derived key)
        activity.activeDerivedKey?.let {
            activity.lifecycleScope.launch {
                try {
                    // Each encryption yields separate base64 ciphertext, nonce and tag, which the
                    // item stores in matching fields.
                    val encrypted = CryptoEngine.encrypt(password, it)
                    // A blank TOTP secret is not encrypted; its three fields are then sent as
                    // empty strings.
                    val encryptedTotp = if (totpSecret.isNotBlank()) CryptoEngine.encrypt(totpSecret, it) else null

                    // The user id comes from shared state when the coroutine runs, not when invoke
                    // was called.
                    val updatedItem = VaultItem(
                        id = itemId,
                        userId = activeUserId.value,
                        title = title,
                        username = username,
                        ciphertextPassword = encrypted.ciphertextBase64,
                        nonce = encrypted.nonceBase64,
                        tag = encrypted.tagBase64,
                        ciphertextTotpSecret = encryptedTotp?.ciphertextBase64 ?: "",
                        totpNonce = encryptedTotp?.nonceBase64 ?: "",
                        totpTag = encryptedTotp?.tagBase64 ?: "",
                        url = url,
                        category = cat,
                        notes = notes
                    )

                    val response = RetrofitClient.vaultApi.updateItem(itemId, updatedItem)
                    // The cache gets the plaintext values only after the server accepts the
                    // update, and only while the vault is still unlocked with the same key; on any
                    // failure it stays unchanged.
                    if (response.isSuccessful) {
                        val decrypted = DecryptedVaultItem(itemId, activeUserId.value, title, username, password, totpSecret, url, cat, notes)
                        // The === check compares object identity, so a key re-derived with equal
                        // bytes would still skip the cache write.
                        if (activity.activeDerivedKey === it) VaultCacheManager.addItem(decrypted)
                        Toast.makeText(activity, "Password Updated & Secured!", Toast.LENGTH_SHORT).show()
                    } else {
                        val errBody = response.errorBody()?.string() ?: "Update failed"
                        Toast.makeText(activity, "Update Error (${response.code()}): $errBody", Toast.LENGTH_LONG).show()
                    }
                } catch (ex: NetworkApiException) {
                    Toast.makeText(activity, ex.message ?: "Network Error", Toast.LENGTH_LONG).show()
                } catch (ex: Exception) {
                    Toast.makeText(activity, "Update error: ${ex.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
