/*
 * Supplies button content in a RowScope, so the icon, spacer and text it emits are laid out left
 * to right by the enclosing Row.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.CyberCyan

// Composable singleton wrapper
internal class FixButtonContent {
  @Composable
  operator fun RowScope.invoke() {
    // Content of a flagged row's fix button: edit icon and label side by side.
    Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(16.dp), tint = CyberCyan)
    // This is a fixed 4dp gap, so with the 16dp icon the text starts 20dp into the content.
    Spacer(Modifier.width(4.dp))
    // The colour is set explicitly, so the label stays cyan whatever content colour the button
    // provides.
    Text("Fix", color = CyberCyan, fontSize = 12.sp, fontWeight = FontWeight.Bold)
  }
}
