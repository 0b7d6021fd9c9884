package app.xg8.passkeeper.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

/**
 * Used as a click handler; each step falls back to the next when it throws.
 */
internal class OpenAutofillSettings(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Ask the system to make this app the autofill service
        try {
            val intent = Intent(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE)
            // The request names this app by package id, so the string must match the application
            // id.
            intent.data = Uri.parse("package:app.xg8.passkeeper")
            context.startActivity(intent)
        } catch (_: Exception) {
            // Retry without the package URI
            try {
                val fallbackIntent = Intent(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE)
                context.startActivity(fallbackIntent)
            } catch (_: Exception) {
                // Last resort: tell the user where to enable autofill
                Toast.makeText(
                    context,
                    "Open Android Settings > Passwords & Accounts to enable Autofill",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
