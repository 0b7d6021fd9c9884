/*
 * Draws the eye icon for a card's show/hide password control in XG8Magenta. It reads
 * passwordVisible during composition, so any change to that state recomposes the icon with the
 * other image.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.xg8.passkeeper.ui.theme.XG8Magenta

internal class VaultItemCardVisibilityIcon(private val passwordVisible: androidx.compose.runtime.MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // A true flag shows the crossed-out eye and a false flag shows the open eye. The content
        // description stays the same in both states.
        Icon(
            if (passwordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
            contentDescription = "Toggle password visibility",
            tint = XG8Magenta
        )
    }
}
