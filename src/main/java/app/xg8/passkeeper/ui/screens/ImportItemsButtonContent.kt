package app.xg8.passkeeper.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * This is not a RowScope extension, so it works outside a Row too.
 */
@Composable
fun ImportItemsButtonContent() {
    Text("Import Password Vault Items", fontWeight = FontWeight.Bold, color = Color(0xFF0F172A))
}
