/*
 * Deletes one vault item on the server inside the activity's lifecycle scope, then on success
 * reloads the vault through the injected callback and reports every outcome with a toast.
 */
package app.xg8.passkeeper

import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope

import app.xg8.passkeeper.data.api.NetworkApiException
import app.xg8.passkeeper.data.api.RetrofitClient

import kotlinx.coroutines.launch

internal class DeleteItemHandler(
    private val activity: MainActivity,
    private val activeUserId: MutableState<String>,
    // Reloads the vault of the given user with the given key
    private val fetchVaultItems: (String, ByteArray) -> Unit
) : Function1<String, Unit> {

    override fun invoke(itemId: String) {
        activity.lifecycleScope.launch {
            try {
                // The user id is read from the shared state when the coroutine runs, so it follows
                // whichever user is active at that moment.
                val response = RetrofitClient.vaultApi.deleteItem(itemId, activeUserId.value)
                if (response.isSuccessful) {
                    // The reload needs the derived key; if it is null the item is still deleted
                    // but the list is not refreshed.
                    activity.activeDerivedKey?.let { key ->
                        fetchVaultItems(activeUserId.value, key)
                    }
                    Toast.makeText(activity, "Item Deleted", Toast.LENGTH_SHORT).show()
                } else {
                    val errBody = response.errorBody()?.string() ?: "Delete failed"
                    Toast.makeText(activity, "Delete Error (${response.code()}): $errBody", Toast.LENGTH_LONG).show()
                }
            } catch (ex: NetworkApiException) {
                Toast.makeText(activity, ex.message ?: "Network Error", Toast.LENGTH_LONG).show()
            } catch (ex: Exception) {
                Toast.makeText(activity, "Delete error: ${ex.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
