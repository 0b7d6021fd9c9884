/*
 * Renders the bold white "Settings & Data Sync" title; unlike the button labels, its invoke needs
 * no RowScope receiver.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

// Composable singleton wrapper
internal class SettingsTitle {

  @Composable
  operator fun invoke() {
    Text("Settings & Data Sync", color = Color.White, fontWeight = FontWeight.Bold)
  }
}
