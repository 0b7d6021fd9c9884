/*
 * Renders the bold cyan "Close" label as row content, through an invoke operator that takes no
 * arguments.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.xg8.passkeeper.ui.theme.CyberCyan

// Composable singleton wrapper
internal class CloseButtonContent {
  /**
   * The RowScope receiver means it can only be called where a row scope is in effect.
   */
  @Composable
  operator fun RowScope.invoke() {
    Text("Close", color = CyberCyan, fontWeight = FontWeight.Bold)
  }
}
