/*
 * Starts saving a new item only when the activity holds a derived key, passing every field value,
 * the key and the user state to SaveVaultItemAction inside the activity's lifecycle scope.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Saves a new encrypted vault item. */
internal class NewItemSaver(
    private val activity: MainActivity,
    private val activeUserId: MutableState<String>
) : Function7<String, String, String, String, String, String, String, Unit> {
    override fun invoke(title: String, username: String, password: String, totpSecret: String, url: String, cat: String, notes: String) {
        val rawKey = activity.activeDerivedKey
        // Without a key, the call does nothing.
        if (rawKey != null) {
            activity.lifecycleScope.launch { SaveVaultItemAction(password, rawKey, totpSecret, title, username, url, cat, notes, activity, activeUserId).save() }
        }
    }
}
