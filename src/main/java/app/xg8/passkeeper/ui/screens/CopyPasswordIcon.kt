/*
 * Draws the copy action as a Material content-copy icon in the theme's Emerald500 tint.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import app.xg8.passkeeper.ui.theme.Emerald500

/** Copy-to-clipboard action icon. */
@Composable
fun CopyPasswordIcon() {
    // A non-null description makes screen readers announce the icon.
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = "Copy password to clipboard",
        tint = Emerald500
    )
}
