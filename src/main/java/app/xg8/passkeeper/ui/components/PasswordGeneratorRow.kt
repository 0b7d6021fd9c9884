/*
 * Lays out the current generated password next to a regenerate button in one vertically centred
 * row. The text reads generatedPassword.value, so any write to that state recomposes it. A tap
 * hands the four character-set flags, the length state and the password state to regenerate.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.XG8Magenta

@Composable
internal fun PasswordGeneratorRow(
    generatedPassword: MutableState<String>,
    useUpper: MutableState<Boolean>,
    useLower: MutableState<Boolean>,
    useNumbers: MutableState<Boolean>,
    useSymbols: MutableState<Boolean>,
    passwordLength: MutableState<Float>,
) {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the text all the width the button leaves, so a long password wraps
        // instead of pushing the button out of the row.
        Text(
            text = generatedPassword.value,
            modifier = Modifier.weight(1f),
            color = XG8Magenta,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Monospace,
        )
        // The lambda captures the MutableState objects themselves rather than their values, so
        // regenerate sees the flags and length as they are at tap time, not as they were at
        // composition.
        IconButton(
        onClick = {
                regenerate(
                    useUpper,
                    useLower,
                    useNumbers,
                    useSymbols,
                    passwordLength,
                    generatedPassword,
                )
            },
            modifier = Modifier.sizeIn(minWidth = 48.dp, minHeight = 48.dp),
        ) {
            // The sizeIn modifier above keeps the button's touch target at least 48 dp on each
            // side.
            RegenerateIcon()
        }
    }
}
