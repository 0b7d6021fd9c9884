/*
 * Shows a Material 3 alert dialog that asks whether to turn on biometric unlock for future logins.
 * The confirm button runs onConfirm. The "later" button and any outside dismissal, such as a back
 * press or a tap outside, both run onDismiss, so the caller cannot tell them apart. The dialog
 * keeps no state of its own, so the caller must stop composing it after either callback to hide
 * it.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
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
import app.xg8.passkeeper.ui.theme.BackgroundDark
import app.xg8.passkeeper.ui.theme.CyberCyan
import app.xg8.passkeeper.ui.theme.TextDark

@Composable
fun BiometricEnrollmentPrompt(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Colours come from the app theme: a cyan title, icon and confirm button on a dark container,
    // with white body text.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = "Activar Biometría",
                color = CyberCyan,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Text(
                text = "¿Deseas activar el desbloqueo por biometría para futuros inicios de sesión?",
                color = Color.White
            )
        },
        icon = {
            Icon(
                imageVector = Icons.Default.Fingerprint,
                contentDescription = "Huella dactilar",
                tint = CyberCyan
            )
        },
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(
                    containerColor = CyberCyan,
                    contentColor = TextDark
                ),
                shape = RoundedCornerShape(10.dp)
            ) {
                Text("Activar", fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Dismissal uses a low-emphasis grey text button so that confirm stands out.
                Text("Más tarde", color = Color.LightGray)
            }
        },
        containerColor = BackgroundDark,
        shape = RoundedCornerShape(16.dp)
    )
}
