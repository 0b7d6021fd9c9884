/*
 * Encrypts an item's password, and its TOTP secret when one is given, with the supplied key, then
 * sends the item to the vault API and reports the outcome in a toast. On success the user's items
 * are reloaded with the same key. A failed response shows its HTTP code and error body; an
 * exception shows its message; in both cases nothing is reloaded. save suspends, so it must be
 * called from a coroutine.
 */
package app.xg8.passkeeper

import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.xg8.passkeeper.data.api.NetworkApiException
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.model.VaultItem
import app.xg8.passkeeper.data.security.CryptoEngine

internal class SaveVaultItemAction(
    private val password: String,
    private val key: ByteArray,
    private val totpSecret: String,
    private val title: String,
    private val username: String,
    private val url: String,
    private val cat: String,
    private val notes: String,
    private val activity: MainActivity,
    private val activeUserId: MutableState<String>
) {
    suspend fun save() {
        try {
            val encPass = CryptoEngine.encrypt(password, key)
            // A blank secret, for example spaces only, is not encrypted. The three TOTP fields are
            // then sent as empty strings.
            val encTotp = if (totpSecret.isNotBlank()) CryptoEngine.encrypt(totpSecret, key) else null
            val vaultItem = VaultItem(
                userId = activeUserId.value,
                title = title,
                username = username,
                ciphertextPassword = encPass.ciphertextBase64,
                nonce = encPass.nonceBase64,
                tag = encPass.tagBase64,
                ciphertextTotpSecret = encTotp?.ciphertextBase64 ?: "",
                totpNonce = encTotp?.nonceBase64 ?: "",
                totpTag = encTotp?.tagBase64 ?: "",
                url = url,
                category = cat,
                notes = notes
            )
            val saveResponse = RetrofitClient.vaultApi.createItem(vaultItem)
            if (saveResponse.isSuccessful) {
                fetchVaultItems(activity, activeUserId.value, key)
                Toast.makeText(activity, "Vault Item Saved & Encrypted!", Toast.LENGTH_SHORT).show()
            } else {
                val errBody = saveResponse.errorBody()?.string() ?: "Save failed"
                Toast.makeText(activity, "Save Error (${saveResponse.code()}): $errBody", Toast.LENGTH_LONG).show()
            }
        } catch (err: NetworkApiException) {
            Toast.makeText(activity, err.message ?: "Network Error", Toast.LENGTH_LONG).show()
        } catch (ex: Exception) {
            Toast.makeText(activity, "Save error: ${ex.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
