/*
 * Keeps the generator's options and current password as state remembered by the panel, so they
 * reset whenever the panel leaves composition. A LaunchedEffect keyed on every option calls
 * regenerate when the panel first appears and again whenever one of the options changes. The
 * slider, checkboxes and preset buttons write these states through handler objects built from
 * them. The Use button passes the current password out through the two callbacks.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.LightBorder
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.XG8Magenta

/**
 * Generator panel of the item dialogs. A new password is made whenever an option changes;
 * "Use Password" hands it to onUsePassword and closes the panel.
 */
@Composable
fun PasswordGeneratorPanel(onUsePassword: (String) -> Unit, onClose: () -> Unit) {
    val generatedPassword = remember { mutableStateOf("") }
    val useUpper = remember { mutableStateOf(true) }
    val useLower = remember { mutableStateOf(true) }
    val useNumbers = remember { mutableStateOf(true) }
    val useSymbols = remember { mutableStateOf(true) }
    // The value is a Float because Slider works on floats; regenerate rounds it to an Int.
    val passwordLength = remember { mutableStateOf(16f) }
    // The keys are the values, not the state holders, so any option change restarts the effect.
    // The first run fills the initially empty password.
    LaunchedEffect(useUpper.value, useLower.value, useNumbers.value, useSymbols.value, passwordLength.value) {
        regenerate(useUpper, useLower, useNumbers, useSymbols, passwordLength, generatedPassword)
    }
    Surface(
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, LightBorder),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(Modifier.padding(8.dp)) {
            PasswordGeneratorRow(generatedPassword, useUpper, useLower, useNumbers, useSymbols, passwordLength)
            Text("Length: ${passwordLength.value.toInt()}", color = TextDark, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            // steps = 23 gives 25 stops over 8..32, one per whole length. The label and regenerate
            // therefore see whole numbers.
            Slider(
                value = passwordLength.value,
                onValueChange = LengthChangeHandler(passwordLength),
                valueRange = 8f..32f,
                steps = 23,
                colors = SliderDefaults.colors(thumbColor = XG8Magenta, activeTrackColor = XG8Magenta)
            )
            // Each handler receives the other three states plus its own. The list is rebuilt on
            // every recomposition.
            val toggles = listOf(
                Triple("A-Z", useUpper, ToggleUpperHandler(useLower, useNumbers, useSymbols, useUpper)),
                Triple("a-z", useLower, ToggleLowerHandler(useUpper, useNumbers, useSymbols, useLower)),
                Triple("0-9", useNumbers, ToggleNumbersHandler(useUpper, useLower, useSymbols, useNumbers)),
                Triple("!@#", useSymbols, ToggleSymbolsHandler(useUpper, useLower, useNumbers, useSymbols)),
            )
            // chunked(2) lays the four toggles out as two rows of two.
            toggles.chunked(2).forEach { pair ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    pair.forEach { (label, state, onToggle) ->
                        Checkbox(
                            checked = state.value,
                            onCheckedChange = onToggle,
                            colors = CheckboxDefaults.colors(checkedColor = XG8Magenta)
                        )
                        // weight(1f) gives each label an equal share of the row, so the two
                        // columns line up.
                        Text(label, color = TextDark, fontSize = 12.sp, modifier = Modifier.weight(1f))
                    }
                }
            }
            Row {
                TextButton(onClick = SelectAllCharacterSetsAction(useUpper, useLower, useNumbers, useSymbols)) {
                    Text("All", color = XG8Magenta, fontSize = 12.sp)
                }
                TextButton(onClick = SelectLettersOnlyAction(useUpper, useLower, useNumbers, useSymbols)) {
                    Text("Letters", color = XG8Magenta, fontSize = 12.sp)
                }
                TextButton(onClick = SelectNumbersOnlyAction(useUpper, useLower, useNumbers, useSymbols)) {
                    Text("Numbers", color = XG8Magenta, fontSize = 12.sp)
                }
            }
            // The handler receives the state holder, so a click hands over whatever
            // generatedPassword holds at that moment.
            Button(
                onClick = UsePasswordAction(onUsePassword, onClose, generatedPassword),
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta)
            ) {
                Text("Use Password", fontWeight = FontWeight.Bold)
            }
        }
    }
}
