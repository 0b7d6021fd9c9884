/*
 * Draws the eye icon for the password field and picks the glyph from passwordVisible:
 * VisibilityOff while the password is shown and Visibility while it is hidden, so the icon shows
 * the action a tap would take.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.xg8.passkeeper.ui.theme.XG8Magenta

// ─── Small composable lambdas inside AddItemDialog ────────────────────────────

internal class AddItemDialogPasswordToggleIcon(
        private val passwordVisible: MutableState<Boolean>
) {
        @Composable
        operator fun invoke() {
                // Reading passwordVisible.value here ties this composable to the state, so each
                // toggle recomposes it and swaps the glyph; the tint stays XG8Magenta and the
                // description stays the same in both cases.
                Icon(
                        imageVector = if (passwordVisible.value) {
                                Icons.Default.VisibilityOff
                        } else {
                                Icons.Default.Visibility
                        },
                        contentDescription = "Toggle password visibility",
                        tint = XG8Magenta
                )
        }
}
