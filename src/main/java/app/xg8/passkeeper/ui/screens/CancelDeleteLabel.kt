/*
 * Draws a muted "Cancel" label; its RowScope receiver means it can be called only inside a Row
 * scope, such as button content.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import app.xg8.passkeeper.ui.theme.MutedText

// Composable singleton wrapper
internal class CancelDeleteLabel {
  @androidx.compose.runtime.Composable operator fun RowScope.invoke(
  ) {
    androidx.compose.material3.Text("Cancel", color = MutedText)
  }
}
