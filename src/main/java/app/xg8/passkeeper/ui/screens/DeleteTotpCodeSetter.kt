package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class DeleteTotpCodeSetter(private val deleteTotpCode: MutableState<String>) : Lambda<Unit>(1), Function1<String, Unit> {
    /**
     * Stores raw TOTP input; DeleteAccountConfirm trims it before it is used.
     */
    override fun invoke(text: String) { deleteTotpCode.value = text}
}
