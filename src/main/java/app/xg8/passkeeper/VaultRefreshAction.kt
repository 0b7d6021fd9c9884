/*
 * Reloads vault items with the active derived key. It sets the refreshing flag and passes a
 * callback that clears the flag.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class VaultRefreshAction(
    private val activity: MainActivity,
    private val isRefreshing: MutableState<Boolean>,
    private val activeUserId: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // With no key, for example after locking, it returns without setting the flag.
        val key = activity.activeDerivedKey ?: return
        isRefreshing.value = true
        fetchVaultItems(activity, activeUserId.value, key, RefreshDoneCallback(isRefreshing))
    }
}
