package app.xg8.passkeeper.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.xg8.passkeeper.ui.theme.WarningAmber

// Composable singleton wrapper
internal class FlaggedItemIcon {
  @Composable
  operator fun invoke() {
    // Leading icon of a flagged credential row.
    Icon(Icons.Default.Warning, contentDescription = "Flagged credential", tint = WarningAmber)
  }
}
