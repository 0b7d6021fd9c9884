/*
 * Shows a small bold Unlock label, callable only inside a RowScope such as button content.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Label for an unlock button. */
@Composable
fun RowScope.UnlockButtonLabel() {
    // The explicit size and weight override the ambient text style.
    Text(text = "Unlock", fontSize = 11.sp, fontWeight = FontWeight.Bold)
}
