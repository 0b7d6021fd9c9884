/*
 * Checkbox handler for the numbers set. It blocks turning off the last enabled set, and the flag
 * it writes is the fourth constructor argument.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.MutableState

internal class ToggleNumbersHandler(
    private val useUpper: MutableState<Boolean>,
    private val useLower: MutableState<Boolean>,
    private val useSymbols: MutableState<Boolean>,
    private val useNumbers: MutableState<Boolean>,
) : (Boolean) -> Unit {
    /**
     * Example: with upper, lower and symbols all off, unchecking numbers is ignored; checking is
     * always applied.
     */
    override fun invoke(checked: Boolean) {
        // Keep at least one character set enabled
        if (!checked && !useUpper.value && !useLower.value && !useSymbols.value) return
        useNumbers.value = checked
    }
}
