/*
 * Draws the inside of a Row-based button such as a Button's content slot: a 16 dp cyan open-in-new
 * icon, an 8 dp gap, then a bold 12 sp label.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.CyberCyan

// Composable singleton wrapper
internal class OpenReferenceButtonContent {
  /**
   * Declared as a RowScope extension, so it is called with(OpenReferenceButtonContent()) {
   * invoke() } from a RowScope lambda.
   */
  @Composable
  operator fun RowScope.invoke() {
    // The AutoMirrored icon flips in right-to-left layouts.
    Icon(Icons.AutoMirrored.Filled.OpenInNew, "Open Reference", Modifier.size(16.dp), tint = CyberCyan)
    Spacer(Modifier.width(8.dp))
    Text("Open Specification Docs", fontSize = 12.sp, fontWeight = FontWeight.Bold)
  }
}
