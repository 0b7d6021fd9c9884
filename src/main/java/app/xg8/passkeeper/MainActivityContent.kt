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
import java.util.UUID
import kotlinx.coroutines.launch

class MainActivityContent(
    private val activity: MainActivity
) {

    companion object {
        private fun checkAndTriggerOemOnboarding(activity: MainActivity, showOemDialog: androidx.compose.runtime.MutableState<Boolean>) {
            val storage = activity.encryptedStorage
            if (!storage.hasSeenOemDialog() && OemSettingsHelper.isXiaomiDevice()) {
                showOemDialog.value = true
            }
        }

        private fun proceedToVaultOrSetupGuide(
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

        private fun checkBiometricEnrollmentOnUnlock(
            activity: MainActivity,
            showBiometricEnrollmentPrompt: androidx.compose.runtime.MutableState<Boolean>,
            currentScreen: androidx.compose.runtime.MutableState<Screen>,
            showOemDialog: androidx.compose.runtime.MutableState<Boolean>
        ) {
            val biometricManager = androidx.biometric.BiometricManager.from(activity)
            val canUseBiometrics = biometricManager.canAuthenticate(
                androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
            ) == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS

            val storage = activity.encryptedStorage
            val hasBiometricsPromptAnswered = storage.hasBiometricsPromptAnswered()
            if (canUseBiometrics && !hasBiometricsPromptAnswered) {
                showBiometricEnrollmentPrompt.value = true
            } else {
                proceedToVaultOrSetupGuide(activity, currentScreen, showOemDialog)
            }
        }

        private fun decryptAndSetVaultItems(activity: MainActivity, items: List<VaultItem>, keyBytes: ByteArray) {
            if (keyBytes.isEmpty()) {
                Log.e("XG8Vault", "decryptAndSetVaultItems failed: key is empty!")
                Toast.makeText(activity, "Decryption Fault: Key is empty", Toast.LENGTH_LONG).show()
                return
            }
            var lastException: Exception? = null
            var successCount = 0
            var failureCount = 0
            val decryptedItems = items.mapNotNull { item ->
                try {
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

            if (items.isNotEmpty() && decryptedItems.isEmpty()) {
                val errorMsg = "Decryption Fault: ${lastException?.message ?: "Key Mismatch"}"
                Log.e("XG8Vault", errorMsg, lastException)
                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show()
            } else if (failureCount > 0) {
                Toast.makeText(activity, "Loaded $successCount items ($failureCount failed decryption)", Toast.LENGTH_SHORT).show()
            }

            VaultCacheManager.updateCache(decryptedItems)
        }

        private fun loadOfflineVaultCache(activity: MainActivity, keyBytes: ByteArray, messageIfEmpty: String? = null) {
            try {
                val storage = activity.encryptedStorage
                val cacheJson = storage.encryptedVaultCache
                if (!cacheJson.isNullOrEmpty()) {
                    val listType = object : TypeToken<List<VaultItem>>() {}.type
                    val items: List<VaultItem> = Gson().fromJson(cacheJson, listType) ?: emptyList()
                    if (items.isNotEmpty()) {
                        decryptAndSetVaultItems(activity, items, keyBytes)
                        messageIfEmpty?.let {
                            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                        }
                        return
                    }
                }
            } catch (e: Exception) {
                Log.e("XG8Vault", "Failed to read offline cache: ${e.message}")
            }
            messageIfEmpty?.let {
                Toast.makeText(activity, it, Toast.LENGTH_LONG).show()
            }
        }

        private fun fetchVaultItems(
            activity: MainActivity,
            userId: String,
            keyBytes: ByteArray,
            onSuccess: (() -> Unit)? = null
        ) {
            activity.lifecycleScope.launch {
                val result = activity.cloudBackupCoordinator.fetchVaultItems(userId)
                result.onSuccess { items ->
                    decryptAndSetVaultItems(activity, items, keyBytes)
                    onSuccess?.invoke()
                }.onFailure { error ->
                    Log.e("XG8Vault", "fetchVaultItems error: ${error.message}")
                    loadOfflineVaultCache(activity, keyBytes, error.message ?: "(Network failure)")
                }
            }
        }

        private fun triggerBiometricAuthentication(
            activity: MainActivity,
            activeUserId: androidx.compose.runtime.MutableState<String>,
            activeUserEmail: androidx.compose.runtime.MutableState<String>,
            isPremium: androidx.compose.runtime.MutableState<Boolean>,
            currentScreen: androidx.compose.runtime.MutableState<Screen>,
            showOemDialog: androidx.compose.runtime.MutableState<Boolean>
        ) {
            val context: android.content.Context = activity
            val biometricManager = androidx.biometric.BiometricManager.from(context)
            val canAuthenticate = biometricManager.canAuthenticate(
                androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
            )
            if (canAuthenticate == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS) {
                val executor: java.util.concurrent.Executor = androidx.core.content.ContextCompat.getMainExecutor(context)
                val biometricPrompt = androidx.biometric.BiometricPrompt(activity, executor,
                    object : androidx.biometric.BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationSucceeded(result: androidx.biometric.BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            // Retrieve the saved session from EncryptedStorage
                            val storage = activity.encryptedStorage
                            val (savedUid, savedEmail, savedDecryptedKey) = storage.getVaultSession()
                            if (savedUid != null && savedEmail != null && savedDecryptedKey != null && savedDecryptedKey.isNotEmpty()) {
                                activeUserId.value = savedUid
                                activeUserEmail.value = savedEmail
                                activity.activeDerivedKey = savedDecryptedKey
                                isPremium.value = activity.encryptedStorage.isPremium
                                fetchVaultItems(activity, savedUid, savedDecryptedKey)
                                proceedToVaultOrSetupGuide(activity, currentScreen, showOemDialog)
                                Toast.makeText(activity, "Vault Unlocked with Biometrics", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(activity, "No saved session found in EncryptedStorage. Sign in with password.", Toast.LENGTH_LONG).show()
                            }
                        }

                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                            super.onAuthenticationError(errorCode, errString)
                            Toast.makeText(activity, "Biometric error: $errString", Toast.LENGTH_SHORT).show()
                        }

                        override fun onAuthenticationFailed() {
                            super.onAuthenticationFailed()
                            Toast.makeText(activity, "Biometric verification failed", Toast.LENGTH_SHORT).show()
                        }
                    })
                val promptInfo = androidx.biometric.BiometricPrompt.PromptInfo.Builder()
                    .setTitle("XG8 Biometric Unlock")
                    .setSubtitle("Authenticate to access your encrypted zero-knowledge vault")
                    .setNegativeButtonText("Use Master Password")
                    .build()

                biometricPrompt.authenticate(promptInfo)
            } else {
                Toast.makeText(context, "Biometrics unavailable on this hardware", Toast.LENGTH_SHORT).show()
            }
        }
    }

    @Composable
    operator fun invoke() {
        // Compose States
        val currentScreen = remember {
            mutableStateOf(
                if (!activity.onboardingPreferences.isOnboardingCompleted && activity.activeDerivedKey == null) {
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

        val registerResponse = remember { mutableStateOf<RegisterResponse?>(null) }
        val registerError = remember { mutableStateOf("") }
        val isRegisterLoading = remember { mutableStateOf(false) }

        val vaultItems by VaultCacheManager.itemsFlow.collectAsState()
        val isVaultRefreshing = remember { mutableStateOf(false) }

        val isBiometricsEnabled = remember { mutableStateOf(activity.encryptedStorage.isBiometricsEnabled) }
        val isPremium = remember { mutableStateOf(activity.encryptedStorage.isPremium) }

        val showOemDialog = remember { mutableStateOf(false) }
        val showPremiumUpgradeDialog = remember { mutableStateOf(false) }
        
        // Biometric Enrollment Prompt States
        val showBiometricEnrollmentPrompt = remember { mutableStateOf(false) }

        // Biometric lifecycle observer and Auto-Login handling
        val lifecycleOwner = androidx.compose.ui.platform.LocalLifecycleOwner.current
        androidx.compose.runtime.DisposableEffect(lifecycleOwner) {
            val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
                if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                    activeUserId.value = ""
                    activeUserEmail.value = ""
                    activity.activeDerivedKey = null

                    val storage = activity.encryptedStorage
                    val activeBiometrics = storage.isBiometricsEnabled
                    isBiometricsEnabled.value = activeBiometrics
                    
                    // If biometric quick login is active, try silent auto-unlock or instant standard prompt!
                    if (activeBiometrics && currentScreen.value == Screen.LOGIN) {
                        triggerBiometricAuthentication(activity, activeUserId, activeUserEmail, isPremium, currentScreen, showOemDialog)
                    }
                }
            }
            val lifecycle = lifecycleOwner.lifecycle
            lifecycle.addObserver(observer)
            onDispose {
                lifecycle.removeObserver(observer)
            }
        }

        // Attempt Auto-Login / Attempt to Unlock Biometric Cache on Load
        androidx.compose.runtime.LaunchedEffect(Unit) {
            val storage = activity.encryptedStorage
            isBiometricsEnabled.value = storage.isBiometricsEnabled
            val (savedUid, savedEmail, savedDecryptedKey) = storage.getVaultSession()

            if (storage.hasCachedSession() && (currentScreen.value == Screen.LOGIN || currentScreen.value == Screen.ONBOARDING)) {
                activeUserId.value = savedUid ?: ""
                activeUserEmail.value = savedEmail ?: ""
                
                if (savedUid != null) {
                    if (storage.isBiometricsEnabled) {
                        // Try instant biometry unlock on launch if user allows it for offline unlock
                        triggerBiometricAuthentication(activity, activeUserId, activeUserEmail, isPremium, currentScreen, showOemDialog)
                    } else if (savedDecryptedKey != null && savedDecryptedKey.isNotEmpty()) {
                        // Auto login directly into unencrypted volatile vault session
                        activity.activeDerivedKey = savedDecryptedKey
                        isPremium.value = storage.isPremium
                        fetchVaultItems(activity, savedUid, savedDecryptedKey)
                        proceedToVaultOrSetupGuide(activity, currentScreen, showOemDialog)
                    } else {
                        // Direct fallback to standard auth screen
                        currentScreen.value = Screen.LOGIN
                    }
                }
                checkAndTriggerOemOnboarding(activity, showOemDialog)
            } else {
                checkAndTriggerOemOnboarding(activity, showOemDialog)
            }
        }

        if (showOemDialog.value) {
            OemOnboardingDialog(
                onDismiss = {
                    showOemDialog.value = false
                    activity.encryptedStorage.setSeenOemDialog(true)
                }
            )
        }

        if (showPremiumUpgradeDialog.value) {
            PremiumUpgradeDialog(
                onDismiss = { showPremiumUpgradeDialog.value = false },
                onUpgrade = {
                    activity.activateEnterpriseOrganization()
                    isPremium.value = true
                }
            )
        }

        // Biometric Enrollment Dialog Check
        if (showBiometricEnrollmentPrompt.value) {
            BiometricEnrollmentPrompt(
                onConfirm = {
                    showBiometricEnrollmentPrompt.value = false
                    activity.encryptedStorage.setBiometricsPromptAnswered(true)
                    activity.encryptedStorage.setBiometricsEnabled(true)
                    isBiometricsEnabled.value = true
                    proceedToVaultOrSetupGuide(activity, currentScreen, showOemDialog)
                },
                onDismiss = {
                    showBiometricEnrollmentPrompt.value = false
                    activity.encryptedStorage.setBiometricsPromptAnswered(true)
                    activity.encryptedStorage.setBiometricsEnabled(false)
                    isBiometricsEnabled.value = false
                    proceedToVaultOrSetupGuide(activity, currentScreen, showOemDialog)
                }
            )
        }

        when (currentScreen.value) {
            Screen.ONBOARDING -> {
                OnboardingScreen(
                    onFinish = {
                        activity.onboardingPreferences.isOnboardingCompleted = true
                        currentScreen.value = Screen.LOGIN
                    }
                )
            }

            Screen.LOGIN -> {
                LoginScreen(
                    lastUsedEmail = activity.encryptedStorage.lastUsedEmail,
                    onLogin = { email, password, totpCode ->
                        activity.lifecycleScope.launch {
                            runCatching {
                                isLoginLoading.value = true
                                loginError.value = ""
                                val authData = activity.authRepository.login(email, password, totpCode)
                                activeUserId.value = authData.userId
                                activeUserEmail.value = authData.email
                                activity.activeDerivedKey = authData.decryptedMasterKey
                                isPremium.value = activity.encryptedStorage.isPremium
                                VaultCacheManager.updateCache(emptyList())
                                fetchVaultItems(activity, authData.userId, authData.decryptedMasterKey)
                                activity.biometricRepository.encryptAndStoreMasterKey(authData.userId, authData.decryptedMasterKey)
                                isBiometricOfferVisible.value = false // Clear biometric offer visibility on successful login
                                
                                // Proceed to next screens
                                checkBiometricEnrollmentOnUnlock(activity, showBiometricEnrollmentPrompt, currentScreen, showOemDialog)
                                Toast.makeText(activity, "Login Successful", Toast.LENGTH_SHORT).show()
                            }.onFailure {
                                loginError.value = it.message ?: "(Network failure)"
                                Toast.makeText(activity, loginError.value, Toast.LENGTH_LONG).show()
                            }
                            isLoginLoading.value = false
                        }
                    },
                    onRegisterClick = {
                        currentScreen.value = Screen.REGISTER
                        registerResponse.value = null
                        registerError.value = ""
                    },
                    onForgotPassword = {
                        Toast.makeText(activity, "Master password cannot be recovered.", Toast.LENGTH_LONG).show()
                    },
                    onBiometricUnlock = {
                        triggerBiometricAuthentication(activity, activeUserId, activeUserEmail, isPremium, currentScreen, showOemDialog)
                    },
                    isLoading = isLoginLoading.value,
                    errorMessage = loginError.value,
                    showOfferQuickUnlock = isBiometricOfferVisible.value,
                    onDismissBiometricOffer = {
                        isBiometricOfferVisible.value = false
                        loginError.value = ""
                    }
                )
            }

            Screen.REGISTER -> {
                RegisterScreen(
                    onRegister = { email, password ->
                        activity.lifecycleScope.launch {
                            runCatching {
                                isRegisterLoading.value = true
                                registerError.value = ""
                                registerResponse.value = activity.authRepository.register(email, password)
                            }.onFailure {
                                registerError.value = it.message ?: "(Network failure)"
                            }
                            isRegisterLoading.value = false
                        }
                    },
                    onBackToLogin = {
                        registerError.value = ""
                        registerResponse.value = null
                        currentScreen.value = Screen.LOGIN
                    },
                    onLoginSuccess = { password ->
                        activity.lifecycleScope.launch {
                            runCatching {
                                registerError.value = ""
                                
                                // 1. Login into activeDerivedKey locally
                                val email = registerResponse.value?.email ?: ""
                                val authData = activity.authRepository.login(email, password, "")
                                activeUserId.value = authData.userId
                                activeUserEmail.value = authData.email
                                activity.activeDerivedKey = authData.decryptedMasterKey
                                isPremium.value = activity.encryptedStorage.isPremium
                                VaultCacheManager.updateCache(emptyList())
                                fetchVaultItems(activity, authData.userId, authData.decryptedMasterKey)
                                
                                // 2. Offer Biometric Enrollment Prompt
                                checkBiometricEnrollmentOnUnlock(activity, showBiometricEnrollmentPrompt, currentScreen, showOemDialog)
                                Toast.makeText(activity, "Welcome to XG8 PassKeeper!", Toast.LENGTH_SHORT).show()
                                
                                // 3. Reset stale state
                                registerResponse.value = null
                            }.onFailure {
                                registerError.value = it.message ?: "(Network failure)"
                            }
                        }
                    },
                    isLoading = isRegisterLoading.value,
                    errorMessage = registerError.value,
                    registrationResponse = registerResponse.value
                )
            }

            Screen.VAULT -> {
                VaultScreen(
                    activeUserEmail = activeUserEmail.value,
                    items = vaultItems,
                    isLoading = isVaultRefreshing.value,
                    onRefresh = {
                        val currentUid = activeUserId.value
                        if (currentUid.isNotEmpty()) {
                            isVaultRefreshing.value = true
                            fetchVaultItems(activity, currentUid, activity.activeDerivedKey!!, onSuccess = { isVaultRefreshing.value = false })
                        }
                    },
                    onLock = {
                        activity.activeDerivedKey = null
                        currentScreen.value = Screen.LOGIN
                    },
                    onOpenSettings = {
                        currentScreen.value = Screen.SETTINGS
                    },
                    onOpenSecurityHub = {
                        currentScreen.value = Screen.SECURITY_HUB
                    },
                    onSaveItem = { title, username, password, totpSecret, url, category, notes ->
                        activity.lifecycleScope.launch {
                            val uid = activeUserId.value
                            if (uid.isNotEmpty() && activity.activeDerivedKey != null) {
                                val items = VaultCacheManager.itemsFlow.value.toMutableList()
                                val ts = System.currentTimeMillis()

                                val newItem = DecryptedVaultItem(
                                    id = UUID.randomUUID().toString(),
                                    userId = uid,
                                    title = title,
                                    username = username,
                                    url = url,
                                    category = category,
                                    notes = notes,
                                    password = password,
                                    totpSecret = totpSecret,
                                    createdAt = ts,
                                    updatedAt = ts
                                )
                                items.add(newItem)

                                // Encrypt and store/update cache with new list securely
                                val vaultJson = Gson().toJson(items)
                                activity.encryptedStorage.updateVaultCache(vaultJson)
                                
                                // Mark the vault for the next sync
                                activity.encryptedStorage.setVaultDirty(true)
                            }
                        }
                    },
                    onUpdateItem = { itemId, title, username, password, totpSecret, url, category, notes ->
                        activity.lifecycleScope.launch {
                            val uid = activeUserId.value
                            if (uid.isNotEmpty() && activity.activeDerivedKey != null) {
                                val items = VaultCacheManager.itemsFlow.value.toMutableList()
                                val ts = System.currentTimeMillis()

                                // Update Existing Item locally
                                val idx = items.indexOfFirst { it.id == itemId }
                                if (idx != -1) {
                                    val old = items[idx]
                                    items[idx] = old.copy(
                                        title = title,
                                        username = username,
                                        url = url,
                                        category = category,
                                        notes = notes,
                                        password = password,
                                        totpSecret = totpSecret,
                                        updatedAt = ts
                                    )
                                    // Encrypt and store/update cache with new list securely
                                    val vaultJson = Gson().toJson(items)
                                    activity.encryptedStorage.updateVaultCache(vaultJson)
                                    
                                    // Mark the vault for the next sync
                                    activity.encryptedStorage.setVaultDirty(true)
                                }
                            }
                        }
                    },
                    onDeleteItem = { itemId ->
                        activity.lifecycleScope.launch {
                            val uid = activeUserId.value
                            if (uid.isNotEmpty() && activity.activeDerivedKey != null) {
                                val items = VaultCacheManager.itemsFlow.value.toMutableList()
                                val deleted = items.removeIf { it.id == itemId }
                                if (deleted) {
                                    val vaultJson = Gson().toJson(items)
                                    activity.encryptedStorage.updateVaultCache(vaultJson)
                                    
                                    // Mark the vault for the next sync
                                    activity.encryptedStorage.setVaultDirty(true)
                                }
                            }
                        }
                    },
                    isPremium = isPremium.value,
                    onShowPremiumUpgrade = { showPremiumUpgradeDialog.value = true }
                )
            }

            Screen.SETTINGS -> {
                SettingsScreen(
                    activeUserEmail = activeUserEmail.value,
                    items = vaultItems,
                    isBiometricsEnabled = isBiometricsEnabled.value,
                    onToggleBiometrics = { enabled ->
                        if (enabled) {
                            val biometricManager = androidx.biometric.BiometricManager.from(activity)
                            val canAuthenticate = biometricManager.canAuthenticate(
                                androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
                            )

                            if (canAuthenticate == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS) {
                                val executor = androidx.core.content.ContextCompat.getMainExecutor(activity)
                                val biometricPrompt =
                                    androidx.biometric.BiometricPrompt(activity, executor,
                                        object : androidx.biometric.BiometricPrompt.AuthenticationCallback() {
                                            override fun onAuthenticationSucceeded(result: androidx.biometric.BiometricPrompt.AuthenticationResult) {
                                                super.onAuthenticationSucceeded(result)
                                                activity.encryptedStorage.setBiometricsEnabled(true)
                                                isBiometricsEnabled.value = true
                                                Toast.makeText(
                                                    activity,
                                                    "Biometric Quick Unlock successfully enabled.",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }

                                            override fun onAuthenticationError(
                                                errorCode: Int,
                                                errString: CharSequence
                                            ) {
                                                super.onAuthenticationError(errorCode, errString)
                                                isBiometricsEnabled.value = false
                                                Toast.makeText(
                                                    activity,
                                                    "Biometric setup failed: $errString",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }

                                            override fun onAuthenticationFailed() {
                                                super.onAuthenticationFailed()
                                                isBiometricsEnabled.value = false
                                            }
                                        })
                                val promptInfo = androidx.biometric.BiometricPrompt.PromptInfo.Builder()
                                    .setTitle("Setup Biometric Quick Unlock")
                                    .setSubtitle("Authenticate to enable quick password-free unlocking")
                                    .setNegativeButtonText("Cancel")
                                    .build()

                                biometricPrompt.authenticate(promptInfo)
                            } else {
                                isBiometricsEnabled.value = false
                                Toast.makeText(
                                    activity,
                                    "Biometrics are not configured or unavailable on this device.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            activity.encryptedStorage.setBiometricsEnabled(false)
                            isBiometricsEnabled.value = false
                            activity.biometricRepository.clearBiometricSession()
                            Toast.makeText(activity, "Biometric Quick Unlock disabled.", Toast.LENGTH_SHORT).show()
                        }
                    },
                    onBack = {
                        currentScreen.value = Screen.VAULT
                    },
                    onUpdateUserId = { newId ->
                        activeUserId.value = newId
                    },
                    onSignOut = {
                        activeUserId.value = ""
                        activity.activeDerivedKey = null
                        isBiometricOfferVisible.value = false // Clear biometric offer visibility on sign out
                        VaultCacheManager.updateCache(emptyList())
                        currentScreen.value = Screen.LOGIN
                    },
                    onClearVault = {
                        activity.activeDerivedKey = null
                        activeUserId.value = ""
                        activeUserEmail.value = ""
                        isBiometricOfferVisible.value = false
                        isBiometricsEnabled.value = false
                        VaultCacheManager.updateCache(emptyList())
                        currentScreen.value = Screen.LOGIN
                    },
                    onChangeMasterPassword = { currentPassword, newPassword ->
                        activity.lifecycleScope.launch {
                            val email = activeUserEmail.value
                            if (email.isNotEmpty()) {
                                runCatching {
                                    activity.authRepository.changeMasterPassword(email, currentPassword, newPassword)
                                    activity.encryptedStorage.setBiometricsEnabled(false)
                                    isBiometricsEnabled.value = false

                                    activeUserId.value = ""
                                    activeUserEmail.value = ""
                                    activity.activeDerivedKey = null
                                    isBiometricOfferVisible.value = false
                                    VaultCacheManager.updateCache(emptyList())
                                    currentScreen.value = Screen.LOGIN

                                    Toast.makeText(
                                        activity,
                                        "Master Password changed successfully! Biometric quick unlock has been disabled. Please log in again with your new password.",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }.onFailure {
                                    Toast.makeText(activity, it.message, Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    },
                    onExit = {
                        currentScreen.value = Screen.VAULT
                    },
                    isPremium = isPremium.value,
                    onShowPremiumUpgrade = { showPremiumUpgradeDialog.value = true },
                    onOpenSecurityHub = { currentScreen.value = Screen.SECURITY_HUB }
                )
            }

            Screen.SETUP_GUIDE -> {
                SetupGuideScreen(
                    onFinish = {
                        activity.encryptedStorage.setCompletedSetupGuide(true)
                        currentScreen.value = Screen.VAULT
                    }
                )
            }

            Screen.SECURITY_HUB -> {
                SecurityHubScreen(
                    vaultItems = vaultItems,
                    isPremium = isPremium.value,
                    onShowPremiumUpgrade = { showPremiumUpgradeDialog.value = true },
                    onSaveItem = { itemId, title, username, password, totpSecret, url, category, notes ->
                        activity.lifecycleScope.launch {
                            val uid = activeUserId.value
                            if (uid.isNotEmpty() && activity.activeDerivedKey != null) {
                                val items = VaultCacheManager.itemsFlow.value.toMutableList()
                                val ts = System.currentTimeMillis()
                                val idx = items.indexOfFirst { it.id == itemId }
                                if (idx != -1) {
                                    val old = items[idx]
                                    items[idx] = old.copy(
                                        title = title,
                                        username = username,
                                        url = url,
                                        category = category,
                                        notes = notes,
                                        password = password,
                                        totpSecret = totpSecret,
                                        updatedAt = ts
                                    )
                                    val vaultJson = Gson().toJson(items)
                                    activity.encryptedStorage.updateVaultCache(vaultJson)
                                    activity.encryptedStorage.setVaultDirty(true)
                                }
                            }
                        }
                    },
                    onDeleteItem = { itemId ->
                        activity.lifecycleScope.launch {
                            val uid = activeUserId.value
                            if (uid.isNotEmpty() && activity.activeDerivedKey != null) {
                                val items = VaultCacheManager.itemsFlow.value.toMutableList()
                                val deleted = items.removeIf { it.id == itemId }
                                if (deleted) {
                                    val vaultJson = Gson().toJson(items)
                                    activity.encryptedStorage.updateVaultCache(vaultJson)
                                    activity.encryptedStorage.setVaultDirty(true)
                                }
                            }
                        }
                    },
                    onBack = { currentScreen.value = Screen.SETTINGS }
                )
            }

            else -> {}
        }
    }
}
