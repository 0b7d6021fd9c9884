/*
 * Renders the score caption as bold 14sp text, showing a fixed auditing message in the cyan theme
 * color while a scan runs.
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
import app.xg8.passkeeper.ui.theme.CyberCyan

class ScoreLabel(private val isScanning: Boolean, private val scoreLabel: String, private val scoreColor: Color) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val text = if (isScanning) {
            "Auditing Cryptographic Vault..."
        } else {
            scoreLabel
        }

        // Text and color branch on the same constructor flag, so caption and tint always switch
        // together; changing them needs a new instance.
        val color = if (isScanning) {
            CyberCyan
        } else {
            scoreColor
        }

        Text(
            text,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            color = color,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
