/*
 * Draws the edit action as a Material Edit icon.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Edit action icon. */
@Composable
fun EditCredentialIcon() {
    // The tint is a literal, so theme changes leave it unaffected.
    Icon(Icons.Default.Edit, contentDescription = "Edit vault credential", tint = Color(0xFF2563EB))
}
