/*
 * Preset action that leaves only the numbers set on and switches the other three off.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.MutableState

internal class SelectNumbersOnlyAction(
    private val useUpper: MutableState<Boolean>,
    private val useLower: MutableState<Boolean>,
    private val useNumbers: MutableState<Boolean>,
    private val useSymbols: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Numbers is set true in the same call, so the four flags are never all false once it returns.
     */
    override fun invoke() {
        useUpper.value = false
        useLower.value = false
        useNumbers.value = true
        useSymbols.value = false
    }
}
