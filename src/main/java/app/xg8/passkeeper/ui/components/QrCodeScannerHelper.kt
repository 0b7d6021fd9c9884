/*
 * Opens the Google Play services code scanner, limited to QR codes with auto-zoom, and passes the
 * decoded 2FA secret to the caller. The call is asynchronous: scan returns once the listeners are
 * attached, and the callback and toasts fire later. On success the secret goes to the callback and
 * a short toast confirms it. Exceptions thrown while building or starting the scanner are caught
 * and shown in a long toast.
 */
package app.xg8.passkeeper.ui.components

import android.content.Context
import android.widget.Toast
import app.xg8.passkeeper.data.security.TotpGenerator
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

object QrCodeScannerHelper {
    fun scan(context: Context, onScanned: (String) -> Unit) {
        try {
            val options = GmsBarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                .enableAutoZoom()
                .build()
            val scanner = GmsBarcodeScanning.getClient(context, options)
            scanner.startScan()
                .addOnSuccessListener { barcode ->
                    val raw = barcode.rawValue
                    // A missing or empty payload is dropped silently, with no callback and no
                    // toast.
                    if (!raw.isNullOrEmpty()) {
                        val extracted = TotpGenerator.extractSecret(raw)
                        // If extractSecret returns an empty string, the whole raw payload is
                        // passed on instead.
                        onScanned(extracted.ifEmpty { raw })
                        Toast.makeText(context, "2FA Key Scanned Successfully!", Toast.LENGTH_SHORT).show()
                    }
                }
                .addOnFailureListener { e ->
                    // A cancelled scan is not reported to the user
                    if (e !is ApiException || e.statusCode != CommonStatusCodes.CANCELED) {
                         // Any other failure is reported, including errors that are not
                         // ApiException; a null message shows as Failed.
                         Toast.makeText(context, "QR Scanner: ${e.message ?: "Failed"}", Toast.LENGTH_SHORT).show()
                    }
                }
        } catch (e: Exception) {
            Toast.makeText(context, "Unable to start QR scanner: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
