/*
 * Starts a vault import from pasted text only while a derived key is held; with no active key the
 * call returns silently and nothing is launched.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ImportTextHandler(
    private val activity: MainActivity,
    private val activeUserId: MutableState<String>
) : (String) -> Unit {
    override fun invoke(importText: String) {
        val key = activity.activeDerivedKey ?: return
        activity.lifecycleScope.launch {
            importVaultItems(
                importText = importText,
                key = key,
                activity = activity,
                activeUserId = activeUserId
            )
        }
    }
}
