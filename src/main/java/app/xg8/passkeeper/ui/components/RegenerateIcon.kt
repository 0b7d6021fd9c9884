/*
 * Draws the refresh icon in magenta, labelled "Regenerate password" for accessibility services.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.xg8.passkeeper.ui.theme.XG8Magenta

@Composable
internal fun RegenerateIcon() {
    Icon(Icons.Default.Refresh, contentDescription = "Regenerate password", tint = XG8Magenta)
}
