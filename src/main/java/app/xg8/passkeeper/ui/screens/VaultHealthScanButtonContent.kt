/*
 * Supplies the inner content for a vault scan button. While a scan runs, it shows a small spinner
 * and a busy label. Otherwise it shows a refresh icon and a "Scan Vault Now" label.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.xg8.passkeeper.ui.theme.BackgroundDark

/**
 * Returns a RowScope lambda instead of emitting UI, so the result fits any content slot typed
 * RowScope.() -> Unit; isScanning is captured when the lambda is built.
 */
@Composable
fun VaultHealthScanButtonContent(
    isScanning: Boolean
): (@Composable RowScope.() -> Unit) = { 
    if (isScanning) {
        // The spinner is sized 18.dp like the idle icon, so the row keeps a similar footprint when
        // the state flips.
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = BackgroundDark,
            strokeWidth = 2.dp
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text("Auditing In-Memory Secrets...", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    } else {
        Icon(Icons.Default.Refresh, contentDescription = "Scan vault now", modifier = Modifier.size(18.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text("Scan Vault Now", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
