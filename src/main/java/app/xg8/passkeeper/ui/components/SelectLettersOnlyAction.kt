/*
 * Preset action that keeps the upper and lower case letter sets on and switches numbers and
 * symbols off.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.MutableState

internal class SelectLettersOnlyAction(
    private val useUpper: MutableState<Boolean>,
    private val useLower: MutableState<Boolean>,
    private val useNumbers: MutableState<Boolean>,
    private val useSymbols: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Two flags end up true, so at least one set always stays enabled.
     */
    override fun invoke() {
        useUpper.value = true
        useLower.value = true
        useNumbers.value = false
        useSymbols.value = false
    }
}
