/*
 * Sets the same shared visibility flag to true, reopening the premium dialog.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class ShowPremiumDialogAgain(private val showPremiumDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showPremiumDialog.value = true
    }
}
