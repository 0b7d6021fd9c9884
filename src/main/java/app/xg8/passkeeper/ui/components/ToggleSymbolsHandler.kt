/*
 * Checkbox handler for the symbols set. It refuses to clear it when it is the only set still on,
 * and its own flag is the last argument.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.MutableState

internal class ToggleSymbolsHandler(
    private val useUpper: MutableState<Boolean>,
    private val useLower: MutableState<Boolean>,
    private val useNumbers: MutableState<Boolean>,
    private val useSymbols: MutableState<Boolean>,
) : (Boolean) -> Unit {
    /**
     * Example: with only symbols enabled, unchecking it does nothing, while enabling always goes
     * through.
     */
    override fun invoke(checked: Boolean) {
        // Keep at least one character set enabled
        if (!checked && !useUpper.value && !useLower.value && !useNumbers.value) return
        useSymbols.value = checked
    }
}
