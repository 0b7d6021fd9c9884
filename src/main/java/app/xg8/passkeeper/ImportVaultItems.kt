/*
 * Parses comma-separated lines of pasted text, encrypts each password with the active key and
 * uploads each entry as a new vault item, one request at a time. After the loop it refreshes the
 * local vault list through fetchVaultItems and reports how many uploads succeeded.
 */
package app.xg8.passkeeper

import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.xg8.passkeeper.data.api.NetworkApiException
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.model.VaultItem
import app.xg8.passkeeper.data.security.CryptoEngine

suspend fun importVaultItems(
    importText: String,
    key: ByteArray,
    activity: MainActivity,
    activeUserId: MutableState<String>
) {
    try {
        var count = 0
        val lines = importText.split("\n")
        for (line in lines) {
            // Line format: title,username,password[,notes[,website[,category]]]
            val parts = line.split(",")
            // Lines with fewer than three parts, such as blank lines, are skipped without being
            // counted; every comma splits, so "Mail,bob,pw1" yields notes "", website "" and
            // category "Logins".
            if (parts.size >= 3) {
                val title = parts[0].trim()
                val username = parts[1].trim()
                val password = parts[2].trim()
                val notes = if (parts.size >= 4) parts[3].trim() else ""
                val website = if (parts.size >= 5) parts[4].trim() else ""
                val category = if (parts.size >= 6) parts[5].trim() else "Logins"
                
                // Only the password is encrypted; ciphertext, nonce and tag all come from this one
                // result and are sent together.
                val passwordEncryptedResult = CryptoEngine.encrypt(password, key)
                // Notes are sent as plain text, as the vault shows them.
                
                val request = VaultItem(
                    userId = activeUserId.value,
                    title = title,
                    username = username,
                    ciphertextPassword = passwordEncryptedResult.ciphertextBase64,
                    nonce = passwordEncryptedResult.nonceBase64,
                    tag = passwordEncryptedResult.tagBase64,
                    notes = notes,
                    url = website,
                    category = category
                )
                val response = RetrofitClient.vaultApi.createItem(request)
                // A rejected response is not counted but does not stop the loop; a thrown
                // exception does, skipping the refresh and the success toast while items already
                // created remain.
                if (response.isSuccessful) {
                    count++
                }
            }
        }
        fetchVaultItems(
            userId = activeUserId.value,
            key = key,
            activity = activity
        )
        Toast.makeText(activity, "Successfully imported & encrypted $count vault items!", Toast.LENGTH_LONG).show()
    } catch (e: NetworkApiException) {
        Toast.makeText(activity, e.message ?: "Network Error", Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        Toast.makeText(activity, "Import failed: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
