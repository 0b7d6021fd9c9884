/*
 * Shows a session section with two full-width buttons, one to lock the vault and one to sign out.
 * It keeps no state: each click goes unchanged to the onLockClick or onSignOutClick callback the
 * caller passes in. Locking and signing out therefore happen entirely in the caller. The filled
 * magenta lock button sits above the outlined sign-out button, with matching 48 dp height and 12
 * dp corners.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.InputBorder
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.XG8Magenta

/**
 * Declared on ColumnScope like DangerZoneContent, so both sections can be placed in the same
 * parent Column with the same calling pattern.
 */
@Composable
fun ColumnScope.SessionControlsContent(
    onLockClick: () -> Unit,
    onSignOutClick: () -> Unit
) {
    // The 16 dp padding matches DangerZoneContent, so the stacked sections line up.
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        Text(
            text = "Session Controls",
            color = TextDark,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The function reference is passed directly as onClick, so the button calls it with no
        // wrapper lambda or extra state change.
        Button(
            onClick = onLockClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = XG8Magenta,
                contentColor = Color.White
            )
        ) {
            Text(
                text = "🔒 Manually Lock Vault",
                fontWeight = FontWeight.SemiBold,
                fontSize = 15.sp
            )
        }

        // The 12 dp gap equals the gap under the heading.
        Spacer(modifier = Modifier.height(12.dp))

        // An outlined button with a thin InputBorder stroke makes sign-out less prominent than the
        // filled lock button above it.
        OutlinedButton(
            onClick = onSignOutClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = TextDark
            ),
            border = BorderStroke(1.dp, InputBorder)
        ) {
            // SemiBold text here, as on the lock button, versus Bold on the delete button, keeps
            // these actions visually weaker than deletion.
            Text(
                text = "🚪 Sign Out Session",
                fontWeight = FontWeight.SemiBold,
                fontSize = 15.sp
            )
        }
    }
}
