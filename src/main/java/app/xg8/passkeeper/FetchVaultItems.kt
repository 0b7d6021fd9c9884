/*
 * Fetches the user's vault items from the server, stores them as JSON through
 * activity.encryptedStorage, then passes them with the key to decryptAndSetVaultItems. If the HTTP
 * status fails, the body flag is not true, or any exception is thrown, it falls back to
 * loadOfflineVaultCache with a status message. onComplete runs last in every case.
 */
package app.xg8.passkeeper

import android.util.Log

import app.xg8.passkeeper.data.api.NetworkApiException
import app.xg8.passkeeper.data.api.RetrofitClient

import com.google.gson.Gson

suspend fun fetchVaultItems(userId: String, activity: MainActivity, key: ByteArray, onComplete: (() -> Unit)? = null) {
    try {
        val response = RetrofitClient.vaultApi.getItems(userId)
        // Both checks must pass: a 2xx reply whose body is null or has success false takes the
        // offline branch.
        if (response.isSuccessful && response.body()?.success == true) {
            val remoteItems = response.body()?.items ?: emptyList()
            // A caching failure is only logged, so decryption still runs with the freshly fetched
            // items.
            try {
                val gson = Gson()
                val json = gson.toJson(remoteItems)
                activity.encryptedStorage.saveEncryptedVaultCache(json)
            } catch (e: Exception) {
                Log.e("XG8Vault", "Failed to cache encrypted vault items: ${e.message}")
            }
            decryptAndSetVaultItems(activity, remoteItems, key)
        } else {
            val errMsg = response.errorBody()?.string() ?: "Failed to load items"
            loadOfflineVaultCache(activity, key, "HTTP ${response.code()}: $errMsg (Offline cache used)")
        }
    } catch (e: NetworkApiException) {
        loadOfflineVaultCache(activity, key, "Offline Mode: Loaded from secure local cache")
    } catch (e: Exception) {
        loadOfflineVaultCache(activity, key, "Offline Mode: Loaded from secure local cache")
    } finally {
        // Running in finally means the callback fires even if the offline fallback itself throws.
        onComplete?.invoke()
    }
}
