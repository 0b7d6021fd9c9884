/*
 * Checkbox handler for the lowercase set. It refuses to clear the last enabled set. Constructor
 * order matters: the flag being toggled is the last argument.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.MutableState

internal class ToggleLowerHandler(
    private val useUpper: MutableState<Boolean>,
    private val useNumbers: MutableState<Boolean>,
    private val useSymbols: MutableState<Boolean>,
    private val useLower: MutableState<Boolean>,
) : (Boolean) -> Unit {
    /**
     * Example: with only lower on, unchecking returns early and lower stays true; checking is
     * always applied.
     */
    override fun invoke(checked: Boolean) {
        // Keep at least one character set enabled
        if (!checked && !useUpper.value && !useNumbers.value && !useSymbols.value) return
        useLower.value = checked
    }
}
