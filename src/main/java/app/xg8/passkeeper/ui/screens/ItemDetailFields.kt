/*
 * The caller owns the state of every field; this composable only tracks whether the scanner dialog
 * is open. It emits its fields without a wrapping layout, so they land in the caller's Column.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.xg8.passkeeper.ui.components.QrCodeScannerDialog
import app.xg8.passkeeper.ui.theme.XG8Magenta

/**
 * The fields the add and edit dialogs share: the 2FA secret (typed, or scanned from a QR code into
 * onTotpSecretChange), URL, category and notes.
 */
@Composable
internal fun ItemDetailFields(
    totpSecret: MutableState<String>,
    onTotpSecretChange: (String) -> Unit,
    url: MutableState<String>,
    category: MutableState<String>,
    notes: MutableState<String>
) {
    // This state is local to this composable, so the scanner closes if the fields leave
    // composition.
    val showScanner = remember { mutableStateOf(false) }
    if (showScanner.value) {
        // The scanned text goes unchanged to onTotpSecretChange, the same handler the text field
        // uses, so typed and scanned secrets reach the caller the same way. The only close path
        // shown here is onDismiss.
        QrCodeScannerDialog(onDismiss = { showScanner.value = false }, onQrCodeScanned = onTotpSecretChange)
    }
    OutlinedTextField(
        value = totpSecret.value,
        onValueChange = onTotpSecretChange,
        label = { Text("2FA Secret (optional)") },
        singleLine = true,
        trailingIcon = {
            IconButton(onClick = { showScanner.value = true }) {
                Icon(Icons.Default.QrCodeScanner, contentDescription = "Scan 2FA QR code", tint = XG8Magenta)
            }
        },
        modifier = Modifier.fillMaxWidth()
    )
    // URL, category and notes write their states directly, with no trimming or checks. Notes is
    // the only field that may span lines, and it starts two lines tall.
    OutlinedTextField(url.value, { url.value = it }, label = { Text("Website URL") }, singleLine = true, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(category.value, { category.value = it }, label = { Text("Category") }, singleLine = true, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(notes.value, { notes.value = it }, label = { Text("Notes") }, minLines = 2, modifier = Modifier.fillMaxWidth())
}
