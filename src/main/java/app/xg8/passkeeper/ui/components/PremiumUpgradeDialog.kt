/*
 * Asks the user to take the annual premium subscription; the dialog holds no state, so the caller
 * decides when it is shown. The upgrade button runs the caller's onUpgrade and then onDismiss,
 * while "Not now" and an outside tap call only onDismiss. Nothing here starts a payment itself;
 * that depends entirely on what onUpgrade does.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.TextMuted
import app.xg8.passkeeper.ui.theme.XG8Magenta

@Composable
fun PremiumUpgradeDialog(
    onDismiss: () -> Unit,
    onUpgrade: () -> Unit
) {
    // Colors and shapes are fixed values from the app theme file rather than MaterialTheme, so the
    // dialog stays white whatever the surrounding theme is.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.WorkspacePremium, contentDescription = null, tint = XG8Magenta) },
        title = { Text("Upgrade to XG8 Vault Premium", color = TextDark, fontWeight = FontWeight.Bold) },
        text = {
            Text(
                text = "Unlock every premium feature of your zero-knowledge vault with the annual subscription. Payment is handled by Google Play.",
                color = TextMuted,
                fontSize = 14.sp
            )
        },
        confirmButton = {
            // The dialog closes once the purchase flow is started; the result arrives separately.
            Button(
                onClick = {
                    onUpgrade()
                    onDismiss()
                },
                colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta, contentColor = Color.White),
                shape = RoundedCornerShape(10.dp)
            ) {
                Text("👑 Upgrade Now", fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Not now", color = TextMuted)
            }
        },
        containerColor = Color.White,
        shape = RoundedCornerShape(20.dp)
    )
}
