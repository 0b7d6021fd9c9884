/*
 * Renders a small semibold white "Full Modal" label as row content, through an invoke operator.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.PureWhite

// Composable singleton wrapper
internal class FullModalButtonContent {
  /**
   * The RowScope receiver means callers must be inside a row's content to call it.
   */
  @Composable
  operator fun RowScope.invoke() {
    Text("Full Modal", color = PureWhite, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
  }
}
