/*
 * Lays out a lock icon, an 8 dp gap and a bold label as the content of the vault-lock button.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.LockVaultButtonContent() {
    // The icon has its own description, so screen readers announce it as well as the label.
    Icon(
        imageVector = Icons.Default.Lock, 
        contentDescription = "Lock vault immediately", 
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(8.dp))
    // Unspecified colour defers to the button's content colour, as the untinted icon does.
    Text("Lock Vault (Biometrics Active)", fontWeight = FontWeight.Bold, color = Color.Unspecified)
}
