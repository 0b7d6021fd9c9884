/*
 * Opens the premium dialog by setting the shared visibility flag to true.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class ShowPremiumDialog(private val showPremiumDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showPremiumDialog.value = true
    }
}
