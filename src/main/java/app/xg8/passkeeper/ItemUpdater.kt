/*
 * Re-encrypts an edited item's password and optional TOTP secret with the activity's derived key,
 * sends the whole item to the server as an update, and on success puts a plaintext copy into the
 * local cache. The key is read once before the coroutine starts, so encryption and the later cache
 * check use the same reference. Nothing happens when no key is held, and each launched outcome
 * ends in a toast.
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

/** Updates an existing vault item. */
internal class ItemUpdater(
    private val activity: MainActivity,
    private val activeUserId: MutableState<String>
) : Function8<String, String, String, String, String, String, String, String, Unit> {
    override fun invoke(itemId: String, title: String, username: String, password: String, totpSecret: String, url: String, cat: String, notes: String) {
        val rawKey = activity.activeDerivedKey
        // A null key returns at once, with no request and no toast.
        if (rawKey != null) {
            activity.lifecycleScope.launch {
                try {
                    // Each encrypt result supplies ciphertext, nonce and tag as Base64 strings,
                    // and all three go into the payload.
                    val encPassword = CryptoEngine.encrypt(password, rawKey)
                    // A blank TOTP secret is not encrypted, so its three payload fields are sent
                    // as empty strings.
                    val encTotp = if (totpSecret.isNotBlank()) CryptoEngine.encrypt(totpSecret, rawKey) else null
                    val payload = VaultItem(itemId, activeUserId.value, title, username,
                        encPassword.ciphertextBase64, encPassword.nonceBase64, encPassword.tagBase64,
                        encTotp?.ciphertextBase64 ?: "", encTotp?.nonceBase64 ?: "", encTotp?.tagBase64 ?: "", url, cat, notes)
                    // The item id is passed both as its own argument and inside the payload.
                    val response = RetrofitClient.vaultApi.updateItem(itemId, payload)
                    if (response.isSuccessful) {
                        // The local cache changes only after the server accepts the update, and only
                        // while the vault is still unlocked with the same key. It keeps the plaintext values.
                        if (activity.activeDerivedKey === rawKey) {
                            VaultCacheManager.addItem(DecryptedVaultItem(itemId, activeUserId.value, title, username, password, totpSecret, url, cat, notes))
                        }
                        Toast.makeText(activity, "Vault Item Updated & Re-Encrypted!", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "Update Error (${response.code()}): ${response.errorBody()?.string() ?: "Update failed"}", Toast.LENGTH_LONG).show()
                    }
                } catch (e: NetworkApiException) { Toast.makeText(activity, e.message ?: "Network Error", Toast.LENGTH_LONG).show() }
                catch (e: Exception) { Toast.makeText(activity, "Update error: ${e.message}", Toast.LENGTH_SHORT).show() }
            }
        }
    }
}
