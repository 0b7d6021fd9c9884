/*
 * Raises the shared Compose flag for the premium dialog; this class never clears it.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

/** Opens the premium dialog. */
internal class PremiumDialogOpener(private val showPremiumDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() { showPremiumDialog.value = true }
}
