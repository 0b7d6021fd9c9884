/*
 * Drives the app's top-level Compose UI: it holds the screen and session state, picks which
 * dialogs and which screen to draw, and hosts the biometric unlock and vault decryption steps.
 * After an unlock, checkBiometricEnrollmentOnUnlock either raises the enrollment prompt or calls
 * proceedToVaultOrSetupGuide, which chooses SETUP_GUIDE or VAULT and may raise the OEM settings
 * dialog. loadOfflineVaultCache decodes the stored JSON list and hands it to
 * decryptAndSetVaultItems, which decrypts each item with the derived key and replaces the
 * VaultCacheManager contents; screens read that list back from its itemsFlow. Every handler is
 * given the same MutableState holders created in invoke, so a write by any of them redraws the
 * tree.
 */
package app.xg8.passkeeper

import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import app.xg8.passkeeper.data.model.DecryptedVaultItem
import app.xg8.passkeeper.data.model.RegisterResponse
import app.xg8.passkeeper.data.model.VaultItem
import app.xg8.passkeeper.data.security.CryptoEngine
import app.xg8.passkeeper.data.security.VaultCacheManager
import app.xg8.passkeeper.ui.components.BiometricEnrollmentPrompt
import app.xg8.passkeeper.ui.components.OemOnboardingDialog
import app.xg8.passkeeper.ui.components.PremiumUpgradeDialog
import app.xg8.passkeeper.ui.screens.LoginScreen
import app.xg8.passkeeper.ui.screens.OnboardingScreen
import app.xg8.passkeeper.ui.screens.RegisterScreen
import app.xg8.passkeeper.ui.screens.SecurityHubScreen
import app.xg8.passkeeper.ui.screens.SettingsScreen
import app.xg8.passkeeper.ui.screens.SetupGuideScreen
import app.xg8.passkeeper.ui.screens.VaultScreen
import app.xg8.passkeeper.utils.OemSettingsHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

/**
 * Only ever sets showOemDialog to true, never false. Both conditions must hold: storage reports
 * the dialog as not yet seen, and the OemSettingsHelper device check matches. Clearing the flag is
 * left to the dialog's onDismiss action.
 */
private fun checkAndTriggerOemOnboarding(activity: MainActivity, showOemDialog: androidx.compose.runtime.MutableState<Boolean>) {
    val storage = activity.encryptedStorage
    if (!storage.hasSeenOemDialog() && OemSettingsHelper.isXiaomiDevice()) {
        showOemDialog.value = true
    }
}

/**
 * Final navigation step after an unlock: SETUP_GUIDE until storage records the guide as completed,
 * VAULT afterwards. The OEM check runs after the screen is set and on both branches, so its
 * dialog, composed ahead of the screen switch in invoke, can appear over either screen.
 */
internal fun proceedToVaultOrSetupGuide(
    activity: MainActivity,
    currentScreen: androidx.compose.runtime.MutableState<Screen>,
    showOemDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    val storage = activity.encryptedStorage
    if (!storage.hasCompletedSetupGuide()) {
        currentScreen.value = Screen.SETUP_GUIDE
    } else {
        currentScreen.value = Screen.VAULT
    }
    checkAndTriggerOemOnboarding(activity, showOemDialog)
}

internal fun checkBiometricEnrollmentOnUnlock(
    activity: MainActivity,
    showBiometricEnrollmentPrompt: androidx.compose.runtime.MutableState<Boolean>,
    currentScreen: androidx.compose.runtime.MutableState<Screen>,
    showOemDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    val biometricManager = androidx.biometric.BiometricManager.from(activity)
    // Only BIOMETRIC_STRONG counts; a device with weaker sensors only, or with no strong biometric
    // enrolled, gets no enrollment prompt and goes straight on.
    val canUseBiometrics = biometricManager.canAuthenticate(
        androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
    ) == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS

    val storage = activity.encryptedStorage
    val hasBiometricsPromptAnswered = storage.hasBiometricsPromptAnswered()
    // While the prompt is raised, navigation stops here; BiometricEnrollAction and
    // SkipBiometricAction are handed currentScreen and showOemDialog to carry it on. Whenever
    // storage reports the prompt as answered, this takes the else branch.
    if (canUseBiometrics && !hasBiometricsPromptAnswered) {
        showBiometricEnrollmentPrompt.value = true
    } else {
        proceedToVaultOrSetupGuide(activity, currentScreen, showOemDialog)
    }
}

/**
 * Decrypts each item's password, and its TOTP secret when present, with keyBytes, keeps the items
 * that succeed and replaces the VaultCacheManager contents with them; errors are reported by toast
 * and log, never thrown.
 */
internal fun decryptAndSetVaultItems(activity: MainActivity, items: List<VaultItem>, keyBytes: ByteArray) {
    // An empty key returns before any decrypt or cache write, so the items already cached stay in
    // place.
    if (keyBytes.isEmpty()) {
        Log.e("XG8Vault", "decryptAndSetVaultItems failed: key is empty!")
        Toast.makeText(activity, "Decryption Fault: Key is empty", Toast.LENGTH_LONG).show()
        return
    }
    var lastException: Exception? = null
    var successCount = 0
    var failureCount = 0
    // mapNotNull drops every item whose password decryption throws; the counters and lastException
    // record those failures for the summary below.
    val decryptedItems = items.mapNotNull { item ->
        try {
            // The password decrypt sits outside the inner try, so its failure skips the whole
            // item. Title, username, url, notes and the other fields are copied as stored, without
            // decryption. All three TOTP fields must be non-empty for a TOTP decrypt; otherwise
            // the secret is empty and no decrypt is tried.
            val decryptedPassword = CryptoEngine.decrypt(
                item.ciphertextPassword,
                item.nonce,
                item.tag,
                keyBytes
            )
            
            // Decrypt TOTP secret if present
            val decryptedTotpSecret = if (!item.ciphertextTotpSecret.isNullOrEmpty() &&
                !item.totpNonce.isNullOrEmpty() &&
                !item.totpTag.isNullOrEmpty()
            ) {
                // A TOTP failure is contained here: the item keeps its decrypted password with an
                // empty totpSecret and still counts as a success.
                try {
                    CryptoEngine.decrypt(
                        item.ciphertextTotpSecret,
                        item.totpNonce,
                        item.totpTag,
                        keyBytes
                    )
                } catch (e: Exception) {
                    Log.e("XG8Vault", "TOTP Decryption Error: ${e.message}")
                    ""
                }
            } else {
                ""
            }

            successCount++
            DecryptedVaultItem(
                id = item.id,
                userId = item.userId,
                title = item.title,
                username = item.username,
                password = decryptedPassword,
                totpSecret = decryptedTotpSecret,
                url = item.url,
                category = item.category,
                notes = item.notes,
                createdAt = item.createdAt,
                updatedAt = item.updatedAt
            )
        } catch (e: Exception) {
            lastException = e
            failureCount++
            null // Skip this item but continue with others!
        }
    }

    // Worked cases: 5 items all failing give one long error toast with the last exception's
    // message, or "Key Mismatch" when it has none; 10 items with 3 failures give "Loaded 7 items
    // (3 failed decryption)"; an empty input list gives no toast at all.
    if (items.isNotEmpty() && decryptedItems.isEmpty()) {
        val errorMsg = "Decryption Fault: ${lastException?.message ?: "Key Mismatch"}"
        Log.e("XG8Vault", errorMsg, lastException)
        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show()
    } else if (failureCount > 0) {
        Toast.makeText(activity, "Loaded $successCount items ($failureCount failed decryption)", Toast.LENGTH_SHORT).show()
    }

    // Runs on every path past the empty-key check, including total failure, in which case the
    // cache is replaced with an empty list.
    VaultCacheManager.updateCache(decryptedItems)
}

/**
 * Restores the vault from the JSON copy kept in encryptedStorage, so it works without the server.
 * messageIfEmpty is shown briefly after a successful load, and as a long toast when nothing was
 * loaded: no stored JSON, an empty list, or a read or parse error.
 */
internal fun loadOfflineVaultCache(activity: MainActivity, keyBytes: ByteArray, messageIfEmpty: String? = null) {
    try {
        val storage = activity.encryptedStorage
        val cacheJson = storage.getEncryptedVaultCache()
        if (!cacheJson.isNullOrEmpty()) {
            val listType = object : TypeToken<List<VaultItem>>() {}.type
            // Gson returns null for a JSON literal null; the elvis turns that into an empty list
            // so the fall-through path below handles it.
            val items: List<VaultItem> = Gson().fromJson(cacheJson, listType) ?: emptyList()
            if (items.isNotEmpty()) {
                decryptAndSetVaultItems(activity, items, keyBytes)
                messageIfEmpty?.let {
                    Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                }
                // Returning here skips the long toast below, so each call shows the message at
                // most once.
                return
            }
        }
    } catch (e: Exception) {
        // Read and parse errors are only logged; the call then falls through to the long toast.
        Log.e("XG8Vault", "Failed to read offline cache: ${e.message}")
    }
    messageIfEmpty?.let {
        Toast.makeText(activity, it, Toast.LENGTH_LONG).show()
    }
}

/**
 * Starts the overload that takes userId first inside a coroutine on the activity's lifecycleScope,
 * so callers outside a coroutine can trigger a fetch. The call returns before the fetch finishes,
 * and the job is cancelled when the activity's lifecycle is destroyed.
 */
internal fun fetchVaultItems(
    activity: MainActivity,
    userId: String,
    derivedKey: ByteArray,
    onSuccess: (() -> Unit)? = null
) {
    activity.lifecycleScope.launch {
        fetchVaultItems(userId, activity, derivedKey, onSuccess)
    }
}

/**
 * Shows the system biometric prompt and, on success, restores the session stored in
 * encryptedStorage instead of deriving a key from a password. This BiometricPrompt constructor
 * needs a FragmentActivity; callbacks run on the main thread through getMainExecutor, so Compose
 * state and toasts are touched directly.
 */
internal fun triggerBiometricAuthentication(
    activity: MainActivity,
    activeUserId: androidx.compose.runtime.MutableState<String>,
    activeUserEmail: androidx.compose.runtime.MutableState<String>,
    isPremium: androidx.compose.runtime.MutableState<Boolean>,
    currentScreen: androidx.compose.runtime.MutableState<Screen>,
    showOemDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    val biometricManager = androidx.biometric.BiometricManager.from(activity)
    val canAuthenticate = biometricManager.canAuthenticate(
        androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
    )
    if (canAuthenticate == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS) {
        val executor: java.util.concurrent.Executor = androidx.core.content.ContextCompat.getMainExecutor(activity)
        val biometricPrompt = androidx.biometric.BiometricPrompt(activity, executor,
            object : androidx.biometric.BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: androidx.biometric.BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // Retrieve the saved session from EncryptedStorage
                    val storage = activity.encryptedStorage
                    // The session triple must be complete and the key non-empty; a partial session
                    // only shows the sign-in toast and leaves the screen unchanged.
                    val (savedUid, savedEmail, savedDecryptedKey) = storage.getVaultSession()
                    if (savedUid != null && savedEmail != null && savedDecryptedKey != null && savedDecryptedKey.isNotEmpty()) {
                        activeUserId.value = savedUid
                        activeUserEmail.value = savedEmail
                        // The key is stored on the activity before the fetch and navigation start.
                        // The fetch runs asynchronously while proceedToVaultOrSetupGuide switches
                        // screens at once, so the vault first shows whatever VaultCacheManager
                        // already holds.
                        activity.activeDerivedKey = savedDecryptedKey
                        isPremium.value = activity.encryptedStorage.isPremium()
                        fetchVaultItems(activity, savedUid, savedDecryptedKey)
                        proceedToVaultOrSetupGuide(activity, currentScreen, showOemDialog)
                        Toast.makeText(activity, "Vault Unlocked with Biometrics", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "No saved session found in EncryptedStorage. Sign in with password.", Toast.LENGTH_LONG).show()
                    }
                }

                // Reached on cancellation and lockout and also when the "Use Master Password"
                // negative button is tapped; each case only shows a toast, and the current screen
                // stays.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    Toast.makeText(activity, "Biometric error: $errString", Toast.LENGTH_SHORT).show()
                }

                // Called for each unrecognised attempt while the prompt stays open, so one prompt
                // can produce several toasts.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    Toast.makeText(activity, "Biometric verification failed", Toast.LENGTH_SHORT).show()
                }
            })
        // With only biometric authenticators allowed and no device credential, a negative button
        // text is required; build() throws without it.
        val promptInfo = androidx.biometric.BiometricPrompt.PromptInfo.Builder()
            .setTitle("XG8 Biometric Unlock")
            .setSubtitle("Authenticate to access your encrypted zero-knowledge vault")
            .setNegativeButtonText("Use Master Password")
            .build()

        biometricPrompt.authenticate(promptInfo)
    } else {
        // Any result other than BIOMETRIC_SUCCESS, such as no hardware or no strong biometric
        // enrolled, ends here without a prompt.
        Toast.makeText(activity, "Biometrics unavailable on this hardware", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Builds the activity's whole UI from one composable entry point; all screen and session state
 * lives in remember blocks inside invoke rather than in fields.
 */
class MainActivityContent(
    private val activity: MainActivity
) {


    /**
     * operator invoke lets the activity call an instance like a composable function. remember
     * keeps these holders across recompositions only, not in saved instance state, so they are
     * rebuilt from storage when the composition starts again.
     */
    @Composable
    operator fun invoke() {
        // Compose States
        val currentScreen = remember {
            mutableStateOf(
                if (!activity.onboardingPreferences.isOnboardingCompleted() && activity.activeDerivedKey == null) {
                    Screen.ONBOARDING
                } else {
                    Screen.LOGIN
                }
            )
        }

        val activeUserId = remember { mutableStateOf("") }
        val activeUserEmail = remember { mutableStateOf("") }
        
        val isBiometricOfferVisible = remember { mutableStateOf(false) }

        val isLoginLoading = remember { mutableStateOf(false) }
        val loginError = remember { mutableStateOf("") }
        val isTotpRequired = remember { mutableStateOf(false) }

        val registerResponse = remember { mutableStateOf<RegisterResponse?>(null) }
        val registerError = remember { mutableStateOf("") }
        val isRegisterLoading = remember { mutableStateOf(false) }

        // The vault list is read from the VaultCacheManager flow, not kept here, so the cache
        // written by decryptAndSetVaultItems is what VAULT, SETTINGS and SECURITY_HUB display.
        val vaultItems by VaultCacheManager.itemsFlow.collectAsState()
        val isVaultRefreshing = remember { mutableStateOf(false) }

        // Both flags are seeded from storage on first composition and afterwards change only
        // through the handlers that receive them.
        val isBiometricsEnabled = remember { mutableStateOf(activity.encryptedStorage.isBiometricsEnabled()) }
        val isPremium = remember { mutableStateOf(activity.encryptedStorage.isPremium()) }

        val showOemDialog = remember { mutableStateOf(false) }
        val showPremiumUpgradeDialog = remember { mutableStateOf(false) }
        
        // Biometric Enrollment Prompt States
        val showBiometricEnrollmentPrompt = remember { mutableStateOf(false) }

        // Auto-lock after 5 minutes in the background, refetch on resume
        val lifecycleOwner = androidx.compose.ui.platform.LocalLifecycleOwner.current
        // Keyed on lifecycleOwner, so the effect is disposed and registered again if the owner
        // changes; it receives the same state holders as the screens.
        androidx.compose.runtime.DisposableEffect(
            lifecycleOwner,
            MainActivityLifecycleEffect(
                lifecycleOwner, activity, activeUserId, isTotpRequired, currentScreen,
                isBiometricsEnabled, activeUserEmail, isPremium, showOemDialog
            )
        )

        // Attempt to Unlock the saved session with Biometrics on Load
        androidx.compose.runtime.LaunchedEffect(Unit) {
            // Runs once when invoke enters composition. Only the user id and email are taken from
            // the session here; the key is not read.
            val storage = activity.encryptedStorage
            isBiometricsEnabled.value = storage.isBiometricsEnabled()
            val (savedUid, savedEmail) = storage.getVaultSession()

            // Acts only from LOGIN or ONBOARDING with a cached session; otherwise the OEM check is
            // the only step. With a cached session but a null user id the screen stays as it was,
            // possibly ONBOARDING.
            if (storage.hasCachedSession() && (currentScreen.value == Screen.LOGIN || currentScreen.value == Screen.ONBOARDING)) {
                activeUserId.value = savedUid ?: ""
                activeUserEmail.value = savedEmail ?: ""
                
                if (savedUid != null) {
                    // With biometrics enabled the screen choice is left to BiometricAutoUnlock;
                    // with them disabled, a cached session moves even ONBOARDING to LOGIN.
                    if (storage.isBiometricsEnabled()) {
                        // Try instant biometry unlock on launch if user allows it for offline unlock
                        BiometricAutoUnlock(activity, isBiometricsEnabled, activeUserId, activeUserEmail, isPremium, currentScreen, showOemDialog).unlockIfPossible()
                    } else {
                        // Without biometrics the stored key opens nothing: the master password unlocks
                        currentScreen.value = Screen.LOGIN
                    }
                }
                // Both branches run the OEM check, so its dialog can appear at launch before any
                // unlock.
                checkAndTriggerOemOnboarding(activity, showOemDialog)
            } else {
                checkAndTriggerOemOnboarding(activity, showOemDialog)
            }
        }

        // Dialogs are composed before the screen switch, so each one shows over whichever screen
        // currentScreen selects, for as long as its flag is true.
        if (showOemDialog.value) {
            OemOnboardingDialog(
                onDismiss = DismissOemDialogAction(activity, showOemDialog)
            )
        }

        if (showPremiumUpgradeDialog.value) {
            PremiumUpgradeDialog(
                onDismiss = DismissPremiumDialog(showPremiumUpgradeDialog),
                onUpgrade = LaunchPurchaseFlow(activity, isPremium)
            )
        }

        // Biometric Enrollment Dialog Check
        if (showBiometricEnrollmentPrompt.value) {
            // The prompt's handlers get the navigation state because
            // checkBiometricEnrollmentOnUnlock raises this prompt without choosing a screen.
            BiometricEnrollmentPrompt(
                onConfirm = BiometricEnrollAction(activity, showBiometricEnrollmentPrompt, isBiometricsEnabled, currentScreen, showOemDialog),
                onDismiss = SkipBiometricAction(activity, showBiometricEnrollmentPrompt, isBiometricsEnabled, currentScreen, showOemDialog)
            )
        }

        // Exactly one screen is composed per pass; changing currentScreen removes the previous
        // screen together with its own remembered state.
        when (currentScreen.value) {
            Screen.ONBOARDING -> {
                OnboardingScreen(
                    onFinish = CompleteOnboardingAction(activity, currentScreen)
                )
            }

            Screen.LOGIN -> {
                // The handlers share the login state holders, so writes by UnlockSubmitHandler to
                // isLoginLoading, loginError and isTotpRequired come back as this screen's
                // parameters.
                LoginScreen(
                    lastUsedEmail = activity.encryptedStorage.getLastUsedEmail(),
                    onLogin = UnlockSubmitHandler(
                        activity, isLoginLoading, loginError, activeUserId, activeUserEmail, isPremium,
                        showBiometricEnrollmentPrompt, currentScreen, showOemDialog, isTotpRequired
                    ),
                    onRegisterClick = MainActivityRegisterReset(registerError, registerResponse, currentScreen),
                    onForgotPassword = MainActivityRecoveryToast(activity),
                    onBiometricUnlock = MainActivityBiometricRetry(activity, activeUserId, activeUserEmail, isPremium, currentScreen, showOemDialog),
                    isLoading = isLoginLoading.value,
                    errorMessage = loginError.value,
                    showOfferQuickUnlock = isBiometricOfferVisible.value,
                    onDismissBiometricOffer = {
                        isBiometricOfferVisible.value = false
                        loginError.value = ""
                    },
                    isTotpRequired = isTotpRequired.value,
                    onCancelTotp = MainActivityTotpReset(isTotpRequired, loginError)
                )
            }

            Screen.REGISTER -> {
                // registerResponse is written by RegisterSubmitHandler and read by
                // RegisterResultHandler, so the login step after registering uses the response of
                // that same registration.
                RegisterScreen(
                    onRegister = RegisterSubmitHandler(activity, isRegisterLoading, registerError, registerResponse),
                    onBackToLogin = ResetRegisterStateAction(registerError, registerResponse, currentScreen),
                    onLoginSuccess = RegisterResultHandler(
                        activity, activeUserId, activeUserEmail, isPremium, registerResponse, registerError,
                        showBiometricEnrollmentPrompt, currentScreen, showOemDialog
                    ),
                    isLoading = isRegisterLoading.value,
                    errorMessage = registerError.value,
                    registrationResponse = registerResponse.value
                )
            }

            Screen.VAULT -> {
                // Saving, updating and deleting items are handed activeUserId; the displayed list
                // itself comes from the cache flow.
                VaultScreen(
                    activeUserEmail = activeUserEmail.value,
                    items = vaultItems,
                    isLoading = isVaultRefreshing.value,
                    onRefresh = VaultRefreshAction(activity, isVaultRefreshing, activeUserId),
                    onLock = LockVaultAction(activity, activeUserId, isTotpRequired, currentScreen),
                    onOpenSettings = OpenSettingsAction(currentScreen),
                    onOpenSecurityHub = OpenSecurityHubAction(currentScreen),
                    onSaveItem = NewItemSaver(activity, activeUserId),
                    onUpdateItem = ItemUpdater(activity, activeUserId),
                    onDeleteItem = ItemDeleter(activity, activeUserId),
                    isPremium = isPremium.value,
                    onShowPremiumUpgrade = ShowPremiumDialog(showPremiumUpgradeDialog)
                )
            }

            Screen.SETTINGS -> {
                // onBack, onLock and onExit use separate actions; sign-out and account deletion
                // are handed the session, TOTP and biometric state along with currentScreen.
                SettingsScreen(
                    activeUserEmail = activeUserEmail.value,
                    items = vaultItems,
                    isBiometricsEnabled = isBiometricsEnabled.value,
                    onToggleBiometrics = BiometricsToggler(activity, isBiometricsEnabled),
                    onBack = NavigateToVault(currentScreen),
                    onSignOut = SignOutAction(activity, activeUserId, activeUserEmail, isTotpRequired, isBiometricsEnabled, currentScreen),
                    onLock = VaultLockedAction(activity, currentScreen),
                    onDeleteAccount = DeleteAccountHandler(activity, activeUserEmail, activeUserId, isTotpRequired, isBiometricsEnabled, currentScreen),
                    onImportVault = ImportTextHandler(activity, activeUserId),
                    onOpenSetupGuide = NavigateToSetupGuide(currentScreen),
                    onExit = VaultScreenOpener(currentScreen),
                    isPremium = isPremium.value,
                    onShowPremiumUpgrade = ShowPremiumDialogAgain(showPremiumUpgradeDialog),
                    onOpenSecurityHub = NavigateToSecurityHub(currentScreen)
                )
            }

            Screen.SETUP_GUIDE -> {
                SetupGuideScreen(
                    onFinish = CompleteSetupGuide(activity, currentScreen)
                )
            }

            Screen.SECURITY_HUB -> {
                // onBack returns to SETTINGS, not VAULT. Deletion gets a callback that refetches
                // through fetchVaultItems with the uid and key it is called with.
                SecurityHubScreen(
                    vaultItems = vaultItems,
                    isPremium = isPremium.value,
                    onShowPremiumUpgrade = PremiumDialogOpener(showPremiumUpgradeDialog),
                    onSaveItem = UpdateItemHandler(activity, activeUserId),
                    onDeleteItem = DeleteItemHandler(activity, activeUserId) { uid, key -> fetchVaultItems(activity, uid, key) },
                    onBack = { currentScreen.value = Screen.SETTINGS }
                )
            }
        }
    }
}
