/*
 * Detects one vendor family from the device's manufacturer and brand strings, and opens either
 * that vendor's autostart screen or the system overlay-permission screen. Each opener tries its
 * specific screen first and falls back to the app's own details page if launching it throws. start
 * swallows the exception and returns false, and the fallback's result is ignored, so if both
 * launches fail nothing is shown.
 */
package app.xg8.passkeeper.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

object OemSettingsHelper {
    /**
     * orEmpty guards against null build fields. The match is case-insensitive because both strings
     * are lowercased, and matching on a substring also catches brand names with extra words.
     */
    fun isXiaomiDevice(): Boolean {
        // Redmi and POCO phones ship MIUI / HyperOS too, under their own brand names.
        val names = listOf(Build.MANUFACTURER, Build.BRAND).map { it.orEmpty().lowercase() }
        return names.any { it.contains("xiaomi") || it.contains("redmi") || it.contains("poco") }
    }

    fun openAutostartSettings(context: Context) {
        val autostart = Intent().setComponent(
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        )
        // Without the MIUI security center, the app's own details screen is the closest match.
        if (!start(context, autostart)) start(context, appDetailsIntent(context))
    }

    fun openOverlaySettings(context: Context) {
        val overlay = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
        if (!start(context, overlay)) start(context, appDetailsIntent(context))
    }

    private fun appDetailsIntent(context: Context) =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}"))

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity. Any
     * exception, such as a missing activity, becomes false rather than a crash.
     */
    private fun start(context: Context, intent: Intent): Boolean = try {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (_: Exception) {
        false
    }
}
