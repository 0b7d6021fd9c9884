package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Stores raw input; DeleteAccountConfirm trims it before it is used.
 */
class DeleteMasterPasswordSetter(private val deleteMasterPassword: MutableState<String>) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(text: String) { deleteMasterPassword.value = text}
}
