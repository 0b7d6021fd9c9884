/*
 * Emits a bold section heading meant to be used as a single item inside a lazy list.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.TextPrimary

// Composable singleton wrapper
internal class FlaggedCredentialsHeader {
  /**
   * The LazyItemScope receiver limits calls to an item block of a lazy list. The 8dp top padding
   * separates the heading from the list content above it.
   */
  @Composable
  operator fun LazyItemScope.invoke() {
    // Section header above the flagged credentials, as a lazy list item.
    Text(
      "Flagged Credentials",
      modifier = Modifier.padding(top = 8.dp),
      color = TextPrimary,
      fontSize = 16.sp,
      fontWeight = FontWeight.Bold
    )
  }
}
