/*
 * Applies a purchase result: success sets the premium flag in shared state and persists it,
 * failure changes nothing; either way a toast shows the given message or a default.
 */
package app.xg8.passkeeper

import android.widget.Toast

import androidx.compose.runtime.MutableState

internal class PurchaseResultHandler(private val activity: MainActivity, private val isPremium: MutableState<Boolean>) : Function2<Boolean, String?, Unit> {

    override fun invoke(success: Boolean, message: String?) {
        if (success) {
            isPremium.value = true
            activity.encryptedStorage.setPremium(true)
            Toast.makeText(activity, message ?: "XG8 Premium Active!", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(activity, message ?: "Purchase cancelled or unavailable", Toast.LENGTH_SHORT).show()
        }
    }
}
