package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.MutableState
import java.security.SecureRandom
import kotlin.math.roundToInt

private val random = SecureRandom()

/**
 * Builds a password of the slider's length from the chosen sets, with at least one character of
 * each chosen set. With no set chosen the password is left as it is.
 */
internal fun regenerate(
    useUpper: MutableState<Boolean>,
    useLower: MutableState<Boolean>,
    useNumbers: MutableState<Boolean>,
    useSymbols: MutableState<Boolean>,
    passwordLength: MutableState<Float>,
    generatedPassword: MutableState<String>,
) {
    val sets = listOfNotNull(
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ".takeIf { useUpper.value },
        "abcdefghijklmnopqrstuvwxyz".takeIf { useLower.value },
        "0123456789".takeIf { useNumbers.value },
        "!@#$%^&*()-_=+[]{};:,.?".takeIf { useSymbols.value },
    )
    if (sets.isEmpty()) return
    val length = passwordLength.value.roundToInt().coerceAtLeast(sets.size)
    val pool = sets.joinToString("")
    val chars = sets.map { it[random.nextInt(it.length)] }.toMutableList()
    repeat(length - sets.size) { chars.add(pool[random.nextInt(pool.length)]) }
    chars.shuffle(random)
    generatedPassword.value = chars.joinToString("")
}
