/*
 * Supplies the body of a Compose DisposableEffect that watches the host lifecycle to enforce
 * auto-lock. Pause and stop record a timestamp on the activity. On resume, if five minutes or more
 * have passed while a key and a user are active, it wipes the key, resets the session to the login
 * screen and may prompt for biometrics. Otherwise it refetches vault items with the current key.
 * The observer is removed when the effect is disposed.
 */
package app.xg8.passkeeper

import android.widget.Toast
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class MainActivityLifecycleEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val activity: MainActivity,
    private val activeUserId: MutableState<String>,
    private val isTotpRequired: MutableState<Boolean>,
    private val currentScreen: MutableState<Screen>,
    private val isBiometricsEnabled: MutableState<Boolean>,
    private val activeUserEmail: MutableState<String>,
    private val isPremium: MutableState<Boolean>,
    private val showOemDialog: MutableState<Boolean>
) : (DisposableEffectScope) -> DisposableEffectResult {
    
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> {
                    // ON_STOP comes after ON_PAUSE and overwrites its time, so the lock interval
                    // counts from the later of the two.
                    activity.lastBackgroundTimestamp = System.currentTimeMillis()
                }
                Lifecycle.Event.ON_RESUME -> {
                    val backgroundTimestamp = activity.lastBackgroundTimestamp
                    // Zero means no background time is recorded, for example after the reset
                    // below, so that resume skips the lock check.
                    if (backgroundTimestamp > 0L) {
                        val elapsedMillis = System.currentTimeMillis() - activity.lastBackgroundTimestamp
                        // 5 * 60 * 1000 is 300000 ms. If paused at t, a resume at t+300000 locks
                        // and a resume at t+299999 does not. The vault is locked only if a key and
                        // a user id are both present.
                        if (elapsedMillis >= 5 * 60 * 1000 && activity.activeDerivedKey != null && activeUserId.value.isNotEmpty()) {
                            activity.wipeActiveKeyMemory()
                            activeUserId.value = ""
                            isTotpRequired.value = false
                            currentScreen.value = Screen.LOGIN
                            Toast.makeText(
                                activity, 
                                "Vault locked due to 5 min background inactivity", 
                                Toast.LENGTH_SHORT
                            ).show()
                            
                            // The prompt is raised only after the state has already been moved to
                            // LOGIN with an empty user id.
                            if (isBiometricsEnabled.value) {
                                triggerBiometricAuthentication(
                                    activity = activity,
                                    activeUserId = activeUserId,
                                    activeUserEmail = activeUserEmail,
                                    isPremium = isPremium,
                                    currentScreen = currentScreen,
                                    showOemDialog = showOemDialog
                                )
                            }
                            // Cleared so a later resume does not measure against this same old
                            // timestamp again.
                            activity.lastBackgroundTimestamp = 0L
                            // Returns early and skips the refetch below, since the key has just
                            // been wiped.
                            return@LifecycleEventObserver
                        }
                        activity.lastBackgroundTimestamp = 0L
                    }
                    // Reached on every resume that did not lock. Items are fetched only with a
                    // non-empty key and a known user.
                    val currentDerivedKey = activity.activeDerivedKey
                    val currentUserId = activeUserId.value
                    if (currentDerivedKey != null && currentDerivedKey.isNotEmpty() && currentUserId.isNotEmpty()) {
                        fetchVaultItems(
                            activity = activity,
                            userId = currentUserId,
                            derivedKey = currentDerivedKey
                        )
                    }
                }
                else -> { /* Other events not handled */ }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops it from firing against these states once the
        // effect leaves composition.
        return effectScope.onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
