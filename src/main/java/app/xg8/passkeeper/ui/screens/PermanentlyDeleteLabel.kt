/*
 * Renders the bold "Permanently Delete" label as row content; unlike the other labels here, it
 * sets no explicit color.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope

// Composable singleton wrapper
internal class PermanentlyDeleteLabel {
  @androidx.compose.runtime.Composable operator fun RowScope.invoke(
  ) {
    androidx.compose.material3.Text("Permanently Delete", fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
  }
}
