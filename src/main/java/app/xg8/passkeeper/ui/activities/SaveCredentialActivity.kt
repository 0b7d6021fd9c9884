/*
 * Reads the credential from intent extras, then picks one of two dialogs depending on whether a
 * cached session with both a user id and a key exists. Confirming calls save, which encrypts the
 * password inside lifecycleScope and posts a VaultItem through RetrofitClient. Each handled
 * outcome of that request shows a toast and then finishes the activity. RetrofitClient's token
 * provider is replaced in onCreate, before save can run.
 */
package app.xg8.passkeeper.ui.activities

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.lifecycle.lifecycleScope
import app.xg8.passkeeper.data.api.NetworkApiException
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.model.VaultItem
import app.xg8.passkeeper.data.security.CryptoEngine
import app.xg8.passkeeper.data.security.EncryptedStorage
import app.xg8.passkeeper.ui.theme.XG8Theme
import kotlinx.coroutines.launch

/**
 * Started by the autofill service's save request: asks the user, then encrypts the credential with
 * the saved session's key and stores it in the vault. Without a saved session it asks to sign in.
 */
class SaveCredentialActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val storage = EncryptedStorage(this)
        // This replaces the shared jwtTokenProvider with one backed by this activity's storage;
        // the token is read each time the provider is called.
        RetrofitClient.jwtTokenProvider = { storage.getJwtToken() }
        val domain = intent.getStringExtra("EXTRA_DOMAIN").orEmpty()
        // When the domain extra is missing or empty, the package name is used instead. For
        // example, no domain and package com.example.app give the site com.example.app, which
        // serves as both title and url.
        val site = domain.ifEmpty { intent.getStringExtra("EXTRA_PACKAGE_NAME").orEmpty() }
        val username = intent.getStringExtra("EXTRA_USERNAME").orEmpty()
        val password = intent.getStringExtra("EXTRA_PASSWORD").orEmpty()
        // The session is read once, at creation, not on each recomposition; its middle value is
        // unused here.
        val (userId, _, key) = storage.getVaultSession()

        setContent {
            XG8Theme {
                // All three conditions must hold. A cached session with a null id or key also gets
                // the sign-in dialog.
                if (!storage.hasCachedSession() || userId == null || key == null) {
                    AlertDialog(
                        onDismissRequest = ::finish,
                        title = { Text("Sign in first") },
                        text = { Text("Open XG8 PassKeeper and sign in to save passwords to your vault.") },
                        confirmButton = { TextButton(onClick = ::finish) { Text("OK") } }
                    )
                } else {
                    AlertDialog(
                        onDismissRequest = ::finish,
                        title = { Text("Save to XG8 Vault?") },
                        text = { Text("$username\n$site") },
                        confirmButton = {
                            TextButton(onClick = { save(userId, key, site, username, password) }) { Text("Save") }
                        },
                        dismissButton = { TextButton(onClick = ::finish) { Text("Not now") } }
                    )
                }
            }
        }
    }

    /**
     * The dialog stays up during the request, until finish runs.
     */
    private fun save(userId: String, key: ByteArray, site: String, username: String, password: String) {
        lifecycleScope.launch {
            try {
                val encPass = CryptoEngine.encrypt(password, key)
                val response = RetrofitClient.vaultApi.createItem(
                    VaultItem(
                        userId = userId,
                        title = site,
                        username = username,
                        ciphertextPassword = encPass.ciphertextBase64,
                        nonce = encPass.nonceBase64,
                        tag = encPass.tagBase64,
                        url = site,
                        category = "Logins"
                    )
                )
                // A non-2xx reply is reported with its status code, for example "Save Error
                // (401)".
                val message = if (response.isSuccessful) "Saved to XG8 Vault" else "Save Error (${response.code()})"
                Toast.makeText(this@SaveCredentialActivity, message, Toast.LENGTH_SHORT).show()
            } catch (e: NetworkApiException) {
                Toast.makeText(this@SaveCredentialActivity, e.message ?: "Network Error", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@SaveCredentialActivity, "Save error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
            // Runs after success, an HTTP error, or either caught exception.
            finish()
        }
    }
}
