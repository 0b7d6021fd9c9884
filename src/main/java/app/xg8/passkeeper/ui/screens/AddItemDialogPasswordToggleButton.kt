/*
 * Builds the show/hide password button, an IconButton whose click handler is
 * AddItemDialogTogglePasswordVisibility and whose content is AddItemDialogPasswordToggleIcon, both
 * built on the same passwordVisible state.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AddItemDialogPasswordToggleButton(
        private val passwordVisible: MutableState<Boolean>
) {
        @Composable
        operator fun invoke() {
                // remember keeps one handler across recompositions, capturing passwordVisible
                // once; the 48.dp minimum size keeps a large tap area around the small icon.
                IconButton(
                        onClick = remember { AddItemDialogTogglePasswordVisibility(passwordVisible) },
                        modifier = Modifier.sizeIn(minWidth = 48.dp, minHeight = 48.dp),
                        content = { AddItemDialogPasswordToggleIcon(passwordVisible)() }
                )
        }
}
