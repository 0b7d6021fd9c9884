/*
 * Supplies the Cancel label in MutedText, to be placed inside a button row.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.xg8.passkeeper.ui.theme.MutedText

@Composable
fun RowScope.CancelButtonContent() {
    Text("Cancel", color = MutedText)
}
