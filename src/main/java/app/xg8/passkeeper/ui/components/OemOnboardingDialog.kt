/*
 * Shows a modal dialog that explains why background restrictions can interfere with autofill. It
 * offers two buttons, and each one passes the composition's context to OemSettingsHelper to open a
 * system settings screen. The dialog keeps no state of its own, so the caller decides whether it
 * is shown. The caller must stop showing it once onDismiss is invoked.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.XG8Magenta
import app.xg8.passkeeper.utils.OemSettingsHelper

@Composable
fun OemOnboardingDialog(onDismiss: () -> Unit) {
    // The context is read from the composition here so that both button lambdas can capture it and
    // hand it to the helper when clicked.
    val context = LocalContext.current
    // Both onDismissRequest and the confirm button call the same onDismiss, so a back press, an
    // outside tap and "Got it" all look the same to the caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Enable Autofill Reliability", color = Color(0xFF1A1730), fontSize = 18.sp) },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "MIUI / HyperOS aggressively restricts background services. To ensure 1-tap Autofill works reliably, please grant the following permissions:",
                    color = Color(0xFF475569),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(bottom = 16.dp)
                )
                
                // The click only opens settings and does not dismiss the dialog, so the user can
                // come back and press the second button.
                Button(
                    onClick = { OemSettingsHelper.openAutostartSettings(context) },
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = TextDark),
                    shape = RoundedCornerShape(10.dp)
                ) {
                    Text("Open Autostart Settings")
                }
                
                // Like the autostart button, this leaves the dialog open.
                OutlinedButton(
                    onClick = { OemSettingsHelper.openOverlaySettings(context) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = XG8Magenta),
                    border = androidx.compose.foundation.BorderStroke(1.dp, XG8Magenta),
                    shape = RoundedCornerShape(10.dp)
                ) {
                    Text("Enable 'Show on top' (if needed)")
                }
            }
        },
        confirmButton = {
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta),
                shape = RoundedCornerShape(10.dp)
            ) {
                Text("Got it", color = Color.Black, fontWeight = FontWeight.Bold)
            }
        },
        containerColor = Color.White,
        shape = RoundedCornerShape(20.dp)
    )
}
