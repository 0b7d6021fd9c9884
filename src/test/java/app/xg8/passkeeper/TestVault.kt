package app.xg8.passkeeper

import android.content.Context
import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.model.LoginRequest
import app.xg8.passkeeper.data.model.RegisterRequest
import app.xg8.passkeeper.data.model.VaultItem
import app.xg8.passkeeper.data.preferences.OnboardingPreferences
import app.xg8.passkeeper.data.security.CryptoEngine
import app.xg8.passkeeper.data.security.EncryptedStorage
import app.xg8.passkeeper.data.security.TotpGenerator
import kotlinx.coroutines.runBlocking
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import stubs.VaultServer

/** The stand-in server started in-process (the app is pointed at it), and accounts made through the app's API client. */
object TestVault {
    const val PASSWORD = "Correct-Horse-Battery-42!"

    val server: VaultServer by lazy {
        VaultServer().start().also { System.setProperty("xg8.server.url", it.baseUrl) }
    }

    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Registers an account on the server and returns its TOTP secret. */
    fun register(email: String): String = runBlocking {
        server
        RetrofitClient.authApi.register(RegisterRequest(email = email, masterPassword = PASSWORD, phoneNumber = ""))
            .body()!!.totpSecretBase32!!
    }

    /**
     * Registers an account and saves its session as a login does, past onboarding and the setup guide,
     * with fingerprint unlock turned on (a saved session opens only through it).
     */
    fun savedSession(email: String): String {
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val secret = register(email)
        runBlocking {
            val salt = RetrofitClient.authApi.getUserSalt(email).body()!!.saltBase64!!
            val login = RetrofitClient.authApi.login(
                LoginRequest(email = email, masterPassword = PASSWORD, totpCode = TotpGenerator.generateTotp(secret))
            ).body()!!
            val storage = EncryptedStorage(context)
            storage.saveVaultSession(login.userId!!, email, CryptoEngine.deriveKey(PASSWORD, salt), login.token)
            storage.setHasCompletedSetupGuide(true)
            storage.setBiometricsEnabled(true)
        }
        OnboardingPreferences(context).setOnboardingCompleted(true)
        return secret
    }
}

/** Launches the app on the saved session and unlocks it at the fingerprint prompt. */
fun ComposeTestRule.launchUnlocked(): ActivityScenario<MainActivity> =
    ActivityScenario.launch(MainActivity::class.java).also {
        waitUntil(15_000) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitForText("XG8 Vault")
    }

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.click(text: String) {
    waitForText(text)
    onNodeWithText(text).performClick()
    waitForIdle()
}

fun ComposeTestRule.hasNoText(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()

/** Replaces the text of the field labelled [label]. */
fun ComposeTestRule.enterText(label: String, text: String) {
    waitForText(label)
    onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
    waitForIdle()
}

/** Clicks a control that may lie below the fold of a scrolling column (the default screen is small). */
fun ComposeTestRule.scrollClick(text: String) {
    waitForText(text)
    onNodeWithText(text).performScrollTo().performClick()
    waitForIdle()
}

/** Stores an item on the server for the saved session's account as the app does: password encrypted with the session key. */
fun TestVault.addServerItem(title: String, username: String, password: String, url: String = "", category: String = "Logins") = runBlocking {
    val storage = EncryptedStorage(context)
    val (userId, _, key) = storage.getVaultSession()
    RetrofitClient.jwtTokenProvider = { storage.getJwtToken() }
    val enc = CryptoEngine.encrypt(password, key!!)
    val item = VaultItem(userId = userId!!, title = title, username = username, ciphertextPassword = enc.ciphertextBase64,
        nonce = enc.nonceBase64, tag = enc.tagBase64, url = url, category = category)
    check(RetrofitClient.vaultApi.createItem(item).isSuccessful)
}
