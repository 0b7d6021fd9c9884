/*
 * A callback that leaves the TOTP step by clearing its flag and the shown error message.
 */
package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

class MainActivityTotpReset(
    private val isTotpRequired: MutableState<Boolean>,
    private val errorMessage: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        isTotpRequired.value = false
        errorMessage.value = ""
    }
}
