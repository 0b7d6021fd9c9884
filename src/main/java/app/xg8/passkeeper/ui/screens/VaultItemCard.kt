/*
 * Draws one vault credential as a card and keeps two pieces of state for each card: whether the
 * password is shown, and whether the delete dialog is open. Neither is saved, so a card that
 * enters composition again starts masked and with no dialog. The password copy, the optional 2FA
 * ticker and the delete dialog all read the same item. Delete is forwarded only from the dialog's
 * confirm button, and the dialog is closed before onDelete runs. The 2FA block, with its
 * once-a-second coroutine, exists only for items whose TOTP secret is not blank.
 */
package app.xg8.passkeeper.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.data.model.DecryptedVaultItem
import app.xg8.passkeeper.data.security.TotpGenerator
import app.xg8.passkeeper.ui.theme.LightBorder
import app.xg8.passkeeper.ui.theme.MutedText
import app.xg8.passkeeper.ui.theme.PureWhite
import app.xg8.passkeeper.ui.theme.Red500
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.XG8Magenta
import app.xg8.passkeeper.utils.HapticHelper
import kotlinx.coroutines.delay

/**
 * One credential of the vault list: masked password with reveal and copy, the live 2FA code when a
 * secret is stored, edit, and delete after a confirmation.
 */
@Composable
fun VaultItemCard(
    item: DecryptedVaultItem,
    onEdit: () -> Unit = VaultItemCardEditNoOp,
    onDelete: () -> Unit = VaultItemCardDeleteNoOp
) {
    // Context, clipboard and haptic feedback are read during composition so the copy click handler
    // below can use them later.
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val haptic = LocalHapticFeedback.current
    // Starts false, so the password is masked each time the card is composed afresh.
    val passwordVisible = remember { mutableStateOf(false) }
    // Read after the Card, at the end of this function, where it decides whether the AlertDialog
    // is composed.
    val showDeleteConfirmation = remember { mutableStateOf(false) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        border = BorderStroke(1.dp, LightBorder)
    ) {
        Column(Modifier.padding(start = 16.dp, end = 4.dp, top = 8.dp, bottom = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title only the width left over after the badge and the two
                // icon buttons, so a long title shrinks to one ellipsized line instead of pushing
                // the buttons off the card.
                Text(
                    item.title, color = TextDark, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.width(8.dp))
                // The badge background is the accent colour at 10% alpha. contentColor passes the
                // full accent to whatever the badge content draws.
                Surface(shape = RoundedCornerShape(6.dp), color = XG8Magenta.copy(alpha = 0.1f), contentColor = XG8Magenta) {
                    ProvideTextStyle(MaterialTheme.typography.labelSmall) {
                        Row { with(VaultItemCardCategoryBadge(item)) { invoke() } }
                    }
                }
                IconButton(onClick = onEdit) { EditCredentialIcon() }
                // This only opens the confirmation. Nothing is deleted until the dialog's Delete
                // button is pressed.
                IconButton(onClick = { showDeleteConfirmation.value = true }) { DeleteCredentialIcon() }
            }
            // A blank username or URL adds no row at all, not an empty line.
            if (item.username.isNotBlank()) Text(item.username, color = MutedText, fontSize = 13.sp)
            if (item.url.isNotBlank()) Text(item.url, color = MutedText, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The masked form is always eight bullets, so its width does not show the
                // password's length.
                Text(
                    if (passwordVisible.value) item.password else "••••••••",
                    color = TextDark, fontFamily = FontFamily.Monospace, fontSize = 14.sp, modifier = Modifier.weight(1f)
                )
                IconButton(onClick = VaultItemCardTogglePasswordVisibility(passwordVisible)) {
                    VaultItemCardVisibilityIcon(passwordVisible)()
                }
                // This copies the full password whether or not it is revealed, then gives haptic
                // feedback, then shows a toast.
                IconButton(onClick = {
                    clipboard.setText(AnnotatedString(item.password))
                    HapticHelper.performCopyHaptic(context, haptic)
                    Toast.makeText(context, "Password copied to clipboard", Toast.LENGTH_SHORT).show()
                }) { CopyPasswordIcon() }
            }
            // The whole 2FA block, including the ticker coroutine, is composed only when a secret
            // is stored. Clearing the secret removes the block and cancels the coroutine.
            if (item.totpSecret.isNotBlank()) {
                // Whole Unix seconds: 12_345_678 ms becomes 12_345. The code, the countdown and
                // the progress ring below all read this one value, so they always match.
                var now by remember { mutableLongStateOf(System.currentTimeMillis() / 1000) }
                // Keyed on Unit, it starts once while the block is in composition and is cancelled
                // when the block leaves it, and that cancellation is what ends the endless loop.
                // Each one-second tick writes now and triggers recomposition, so the display can
                // trail the real clock by up to about a second.
                LaunchedEffect(Unit) {
                    while (true) {
                        delay(1000)
                        now = System.currentTimeMillis() / 1000
                    }
                }
                // The card's column has only 4dp of end padding, which keeps the icon buttons near
                // the edge. Text rows without a button at the end, like this one and the notes,
                // add 12dp of their own.
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(end = 12.dp)) {
                    Text("2FA", color = MutedText, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(8.dp))
                    // The generated code is split into groups of three joined by spaces. "123456"
                    // becomes "123 456", and a length that is not a multiple of three leaves a
                    // shorter last group.
                    Text(
                        TotpGenerator.generateTotp(item.totpSecret, now).chunked(3).joinToString(" "),
                        color = XG8Magenta, fontFamily = FontFamily.Monospace, fontSize = 18.sp,
                        fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f)
                    )
                    Text("${TotpGenerator.getRemainingSeconds(now)}s", color = MutedText, fontSize = 12.sp)
                    Spacer(Modifier.width(6.dp))
                    // progress is passed as a lambda, so the ring reads the current fraction from
                    // now each time it draws.
                    CircularProgressIndicator(
                        progress = { TotpGenerator.getProgress(now) },
                        modifier = Modifier.size(18.dp),
                        color = XG8Magenta,
                        strokeWidth = 2.dp
                    )
                }
            }
            if (item.notes.isNotBlank()) Text(item.notes, color = MutedText, fontSize = 12.sp, modifier = Modifier.padding(end = 12.dp))
        }
    }
    // The dialog sits outside the Card. Confirm clears the flag first and then calls onDelete.
    // Dismissing the dialog or pressing Cancel only clears the flag.
    if (showDeleteConfirmation.value) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirmation.value = false },
            title = { Text("Delete Credential?", color = Red500, fontWeight = FontWeight.Bold) },
            text = { Text("\"${item.title}\" will be permanently removed from your vault.", color = TextDark) },
            confirmButton = {
                Button(
                    onClick = { showDeleteConfirmation.value = false; onDelete() },
                    colors = ButtonDefaults.buttonColors(containerColor = Red500),
                    shape = RoundedCornerShape(10.dp)
                ) { Text("Delete", fontWeight = FontWeight.Bold) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirmation.value = false }) { Text("Cancel", color = MutedText) }
            },
            containerColor = PureWhite,
            shape = RoundedCornerShape(20.dp)
        )
    }
}
