/*
 * Shows a red-styled warning section whose single button starts account deletion without deleting
 * anything itself. The caller owns the three MutableState values it is given. A click clears the
 * password and TOTP states and sets showDeleteAccountDialog to true. Whatever dialog reads those
 * states then takes over from there. The click does the same three writes as ClearDeleteFields,
 * but written inline.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.Red500

/**
 * The ColumnScope receiver means this can only be called inside a Column's content; the body uses
 * none of the scope's modifiers and lays out its own padded Column.
 */
@Composable
fun ColumnScope.DangerZoneContent(
    deleteMasterPassword: MutableState<String>,
    deleteTotpCode: MutableState<String>,
    showDeleteAccountDialog: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        Text(
            text = "Danger Zone",
            color = Red500,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(4.dp))

        // Uses a literal colour rather than a theme constant, unlike the heading's Red500.
        Text(
            text = "Permanently delete your account, cryptographic keys, and all encrypted vault records with zero retention.",
            color = Color(0xFF991B1B),
            fontSize = 13.sp
        )

        Spacer(modifier = Modifier.height(14.dp))

        // Writes go straight into the caller's state objects, so the caller recomposes and can
        // show the dialog with both inputs empty; nothing here closes the dialog again.
        Button(
            onClick = {
                deleteMasterPassword.value = ""
                deleteTotpCode.value = ""
                showDeleteAccountDialog.value = true
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Red500,
                contentColor = Color.White
            )
        ) {
            // The button label carries a warning emoji in its text, so it is rendered as part of
            // the string, not as an icon.
            Text(
                text = "⚠️ Delete Account Permanently",
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp
            )
        }
    }
}
