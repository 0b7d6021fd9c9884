/*
 * Stores one flag in a private SharedPreferences file, recording whether onboarding has been
 * completed.
 */
package app.xg8.passkeeper.data.preferences

import android.content.Context
import android.content.SharedPreferences

class OnboardingPreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isOnboardingCompleted(): Boolean {
        // Returns false when the key has never been written, so a fresh install reports onboarding
        // as not done.
        return prefs.getBoolean(PREF_KEY_ONBOARDING_COMPLETED, false)
    }

    fun setOnboardingCompleted(completed: Boolean) {
        // apply() writes to disk in the background, but a read straight after this call already
        // sees the new value.
        prefs.edit().putBoolean(PREF_KEY_ONBOARDING_COMPLETED, completed).apply()
    }

    companion object {
        private const val PREFS_NAME = "xg8_app_preferences"
        const val PREF_KEY_ONBOARDING_COMPLETED = "pref_key_onboarding_completed"
    }
}
