/*
 * Tests the password generator's top-level functions by passing them plain MutableState holders,
 * so no composition is needed. regenerate reads four character-set switches and a float slider
 * length and writes the result into the password state. The helpers generate and choose run
 * regenerate and set the four switches. The toggle handlers and the two select actions are checked
 * never to leave all four sets off.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PasswordGeneratorTest {
    private val upper = mutableStateOf(true)
    private val lower = mutableStateOf(true)
    private val numbers = mutableStateOf(true)
    private val symbols = mutableStateOf(true)
    /**
     * The slider value is a float; the password length is its Int value, as the first test checks.
     */
    private val length = mutableStateOf(16f)
    private val password = mutableStateOf("")

    private fun generate(): String {
        regenerate(upper, lower, numbers, symbols, length, password)
        return password.value
    }

    private fun choose(u: Boolean, l: Boolean, n: Boolean, s: Boolean) {
        upper.value = u; lower.value = l; numbers.value = n; symbols.value = s
    }

    @Test
    fun regenerateUsesSliderLength() {
        for (n in listOf(8f, 16f, 23f, 32f)) {
            length.value = n
            assertEquals(n.toInt(), generate().length)
        }
    }

    @Test
    fun regenerateDrawsOnlyFromChosenSetsAndUsesEachOfThem() {
        choose(false, false, true, false)
        assertTrue(generate().all { it.isDigit() })
        choose(true, false, false, true)
        // Output is random, so twenty runs are checked, and each run must contain at least one
        // character from every chosen set.
        repeat(20) {
            val pwd = generate()
            assertTrue(pwd, pwd.none { it.isLowerCase() || it.isDigit() })
            assertTrue(pwd, pwd.any { it.isUpperCase() } && pwd.any { !it.isLetterOrDigit() })
        }
        choose(true, true, true, true)
        val pwd = generate()
        assertTrue(pwd, pwd.any { it.isUpperCase() } && pwd.any { it.isLowerCase() } && pwd.any { it.isDigit() } && pwd.any { !it.isLetterOrDigit() })
        // Twenty runs giving more than one distinct password shows the output is not fixed.
        assertTrue(List(20) { generate() }.toSet().size > 1)
    }

    @Test
    fun togglesNeverTurnTheLastSetOff() {
        // Each handler is built from the other three states followed by its own, and is called
        // with the switch's new value.
        val toggles: List<Pair<MutableState<Boolean>, (Boolean) -> Unit>> = listOf(
            upper to ToggleUpperHandler(lower, numbers, symbols, upper),
            lower to ToggleLowerHandler(upper, numbers, symbols, lower),
            numbers to ToggleNumbersHandler(upper, lower, symbols, numbers),
            symbols to ToggleSymbolsHandler(upper, lower, numbers, symbols),
        )
        // With only this set on, turning it off must leave it on.
        for ((state, toggle) in toggles) {
            choose(false, false, false, false)
            state.value = true
            toggle(false)
            assertTrue(state.value)
        }
        // After numbers-only, upper is turned on, so numbers may then go off; upper is now the
        // last set left, so turning it off is refused.
        SelectNumbersOnlyAction(upper, lower, numbers, symbols)()
        toggles[0].second(true)
        toggles[2].second(false)
        assertFalse(numbers.value)
        toggles[0].second(false)
        assertTrue(upper.value)
        // Letters-only leaves lower with upper still on, so lower may be turned off while upper
        // stays on.
        SelectLettersOnlyAction(upper, lower, numbers, symbols)()
        toggles[1].second(false)
        assertTrue(upper.value && !lower.value)
    }
}
