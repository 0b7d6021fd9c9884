/*
 * Starts the QR scanner once when first composed and hands any scanned secret to the caller; it
 * draws no UI of its own.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

@Composable
fun QrCodeScannerDialog(
    onDismiss: () -> Unit,
    onQrCodeScanned: (String) -> Unit
) {
    val context = LocalContext.current

    LaunchedEffect(Unit) {
        QrCodeScannerHelper.scan(context) { secret ->
            onQrCodeScanned(secret)
        }
        // This runs right after the scan starts, because scan only attaches listeners, so the
        // result can arrive after dismissal.
        onDismiss()
    }
}
