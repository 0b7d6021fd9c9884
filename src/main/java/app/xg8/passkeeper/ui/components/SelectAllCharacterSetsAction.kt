/*
 * Preset action that turns on all four character-set flags at once.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.MutableState

internal class SelectAllCharacterSetsAction(
    private val useUpper: MutableState<Boolean>,
    private val useLower: MutableState<Boolean>,
    private val useNumbers: MutableState<Boolean>,
    private val useSymbols: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Every flag ends up true, so the rule that at least one set stays enabled always holds
     * afterwards.
     */
    override fun invoke() {
        useUpper.value = true
        useLower.value = true
        useNumbers.value = true
        useSymbols.value = true
    }
}
