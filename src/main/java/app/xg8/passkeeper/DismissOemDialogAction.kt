/*
 * Records in encrypted storage that the OEM dialog has been seen, then hides it.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

class DismissOemDialogAction(
    private val activity: MainActivity,
    private val showOemDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        activity.encryptedStorage.setHasSeenOemDialog(true)
        showOemDialog.value = false
    }
}
