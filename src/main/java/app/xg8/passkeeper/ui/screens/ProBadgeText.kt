/*
 * Renders a compact bold white PRO label prefixed with a crown emoji.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Small PRO badge text. */
@Composable
fun ProBadgeText() {
    // No background is set here, so the white text shows against whatever surface the caller
    // provides.
    Text(
        text = "👑 PRO",
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
        color = Color.White,
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold
    )
}
