/*
 * Draws the delete action as a Material Delete icon in the theme's Red500 tint.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import app.xg8.passkeeper.ui.theme.Red500

/** Delete action icon. */
@Composable
fun DeleteCredentialIcon() {
    // Screen readers announce the given description for this icon.
    Icon(Icons.Default.Delete, contentDescription = "Delete vault credential", tint = Red500)
}
