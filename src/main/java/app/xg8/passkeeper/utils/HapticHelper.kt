/*
 * Gives a copy action two layers of feedback: an optional Compose haptic, then a 50 ms one-shot
 * device vibration. Each layer sits in its own try/catch, so a failure in one never stops the
 * other or reaches the caller.
 */
package app.xg8.passkeeper.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

object HapticHelper {
    fun performCopyHaptic(context: Context, hapticFeedback: HapticFeedback? = null) {
        // 1. Perform basic Compose haptics
        try {
            // This is skipped when no HapticFeedback is passed, since the parameter defaults to
            // null.
            hapticFeedback?.performHapticFeedback(HapticFeedbackType.LongPress)
        } catch (e: Exception) {
            // ignore
        }

        // 2. Perform native strong vibration
        try {
            val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                // Falls back to the older vibrator service when the manager is missing or gives no
                // default vibrator.
                vibratorManager?.defaultVibrator ?: context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }

            // A null vibrator just skips the vibration.
            vibrator?.let {
                // Create a rapid one-shot vibration (50ms, default amplitude)
                val effect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                it.vibrate(effect)
            }
        } catch (e: Exception) {
            // ignore
        }
    }
}
