/*
 * Saves the biometrics choice to the activity's encrypted storage, copies it into the shared
 * Compose state, then confirms with a short toast.
 */
package app.xg8.passkeeper

import android.widget.Toast
import androidx.compose.runtime.MutableState

/** Toggles biometrics state and shows toast. */
internal class BiometricsToggler(
    private val activity: MainActivity,
    private val isBiometricsEnabled: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        // If this call throws, the state and the toast are skipped.
        activity.encryptedStorage.setBiometricsEnabled(enabled)
        isBiometricsEnabled.value = enabled
        Toast.makeText(activity, if (enabled) "Biometrics Enabled" else "Biometrics Disabled", Toast.LENGTH_SHORT).show()
    }
}
