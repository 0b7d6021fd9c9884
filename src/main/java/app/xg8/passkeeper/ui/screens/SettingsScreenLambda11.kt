package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope

// Composable singleton wrapper
internal class SettingsScreenLambda11 {
  @androidx.compose.runtime.Composable operator fun RowScope.invoke(
  ) {
    // ARGB literal; the leading FF makes this label colour fully opaque.
    androidx.compose.material3.Text("Cancel", color = androidx.compose.ui.graphics.Color(0xFF64748B))
  }
}
