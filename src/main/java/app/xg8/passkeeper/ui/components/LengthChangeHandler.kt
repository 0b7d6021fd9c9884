/*
 * Callback that stores each new password length in the shared state as given, without clamping or
 * rounding.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.MutableState

internal class LengthChangeHandler(
    private val passwordLength: MutableState<Float>,
) : (Float) -> Unit {
    override fun invoke(newLength: Float) {
        passwordLength.value = newLength
    }
}
