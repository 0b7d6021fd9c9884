package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Dismisses the dialog without clearing the typed password or code.
 */
class HideDeleteAccountDialog(private val showDeleteAccountDialog: MutableState<Boolean>) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() { showDeleteAccountDialog.value = false}
}
