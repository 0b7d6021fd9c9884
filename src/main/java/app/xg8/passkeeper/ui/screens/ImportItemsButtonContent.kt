/*
 * Renders a bold TextDark import label; it is not a RowScope extension, so any layout can call it.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.xg8.passkeeper.ui.theme.TextDark

@Composable
fun ImportItemsButtonContent() {
    Text("Import Password Vault Items", fontWeight = FontWeight.Bold, color = TextDark)
}
