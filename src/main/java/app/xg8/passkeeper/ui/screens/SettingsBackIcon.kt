/*
 * Draws a white back-arrow icon whose AutoMirrored vector flips in right-to-left layouts.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Composable singleton wrapper
internal class SettingsBackIcon {

  @Composable
  operator fun invoke(
  ) {
    // Screen readers announce the content description "Back to Vault".
    androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back to Vault", tint = Color.White)
  }
}
