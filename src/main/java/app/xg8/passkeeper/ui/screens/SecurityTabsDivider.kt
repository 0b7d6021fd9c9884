package app.xg8.passkeeper.ui.screens

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import app.xg8.passkeeper.ui.theme.SurfaceCard

// Composable singleton wrapper
internal class SecurityTabsDivider {
  @Composable
  operator fun invoke() {
    // Divider under the tab row, in the card tone so it stays subtle on the dark background.
    HorizontalDivider(color = SurfaceCard)
  }
}
