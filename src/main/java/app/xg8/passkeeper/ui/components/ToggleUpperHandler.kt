/*
 * Checkbox handler for the uppercase set. It keeps at least one set enabled, and the toggled flag
 * is passed last, after the other three.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.MutableState

internal class ToggleUpperHandler(
    private val useLower: MutableState<Boolean>,
    private val useNumbers: MutableState<Boolean>,
    private val useSymbols: MutableState<Boolean>,
    private val useUpper: MutableState<Boolean>,
) : (Boolean) -> Unit {
    /**
     * Example: if lower, numbers and symbols are off, unchecking upper leaves it true; checking it
     * always applies.
     */
    override fun invoke(checked: Boolean) {
        // Keep at least one character set enabled
        if (!checked && !useLower.value && !useNumbers.value && !useSymbols.value) return
        useUpper.value = checked
    }
}
