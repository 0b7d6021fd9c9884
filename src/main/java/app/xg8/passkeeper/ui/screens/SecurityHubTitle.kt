package app.xg8.passkeeper.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.xg8.passkeeper.ui.theme.PureWhite

// Composable singleton wrapper
internal class SecurityHubTitle {
  @Composable
  operator fun invoke() {
    // Top bar title, white and bold on the dark bar.
    Text("Security Hub", color = PureWhite, fontWeight = FontWeight.Bold)
  }
}
