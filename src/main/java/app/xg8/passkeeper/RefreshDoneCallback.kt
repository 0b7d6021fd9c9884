/*
 * A no-argument callback that sets the shared refreshing flag back to false.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class RefreshDoneCallback(
    private val isRefreshing: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isRefreshing.value = false
    }
}
