/*
 * Deletes a vault item on the server from the activity's lifecycle coroutine scope, sending the
 * item id with the current user id. On success it reloads the vault items only when a derived key
 * is held, and each outcome ends in a toast.
 */
package app.xg8.passkeeper

import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import app.xg8.passkeeper.data.api.NetworkApiException
import app.xg8.passkeeper.data.api.RetrofitClient
import kotlinx.coroutines.launch

/** Deletes a vault item. */
internal class ItemDeleter(
    private val activity: MainActivity,
    private val activeUserId: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(itemId: String) {
        activity.lifecycleScope.launch {
            try {
                val response = RetrofitClient.vaultApi.deleteItem(itemId, activeUserId.value)
                if (response.isSuccessful) {
                    // A null derived key skips the reload, but the success toast still shows.
                    activity.activeDerivedKey?.let { fetchVaultItems(activity, activeUserId.value, it) }
                    Toast.makeText(activity, "Item Deleted", Toast.LENGTH_SHORT).show()
                } else {
                    // The error body is read as text here; a null body falls back to the fixed
                    // message.
                    Toast.makeText(activity, "Delete Error (${response.code()}): ${response.errorBody()?.string() ?: "Delete failed"}", Toast.LENGTH_LONG).show()
                }
            } catch (e: NetworkApiException) { Toast.makeText(activity, e.message ?: "Network Error", Toast.LENGTH_LONG).show() }
            catch (e: Exception) { Toast.makeText(activity, "Delete error: ${e.message}", Toast.LENGTH_SHORT).show() }
        }
    }
}
