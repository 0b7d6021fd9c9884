/*
 * Hosts the app's Compose content and holds the session state the other handlers share: the
 * derived key kept in memory and the time the app last went to the background. onCreate sets up
 * encrypted storage, onboarding preferences and billing, gives the HTTP client a way to read the
 * stored JWT, then sets the content. The lifecycle effect reads the background time to decide on
 * auto-lock, and onDestroy wipes the key.
 */
package app.xg8.passkeeper

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.billing.BillingManager
import app.xg8.passkeeper.data.preferences.OnboardingPreferences
import app.xg8.passkeeper.data.security.EncryptedStorage
import app.xg8.passkeeper.data.security.VaultCacheManager
import app.xg8.passkeeper.ui.theme.XG8Theme

class MainActivity : FragmentActivity() {

    lateinit var encryptedStorage: EncryptedStorage
    lateinit var billingManager: BillingManager
    lateinit var onboardingPreferences: OnboardingPreferences
    
    /**
     * Null means no vault is unlocked; the lifecycle effect locks or refetches only while this is
     * non-null.
     */
    var activeDerivedKey: ByteArray? = null
    var lastBackgroundTimestamp: Long = 0L

    /**
     * Zeros out the derived key held in memory and clears the vault cache.
     */
    fun wipeActiveKeyMemory() {
        // Filling the array changes it in place, so any other reference to the same array also
        // sees only zeros after the wipe.
        activeDerivedKey?.fill(0.toByte())
        activeDerivedKey = null
        VaultCacheManager.clearCache()
    }

    override fun onPause() {
        super.onPause()
        // The lifecycle observer also writes this field on ON_PAUSE and ON_STOP, and each write
        // stores the current time.
        lastBackgroundTimestamp = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        wipeActiveKeyMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Set FLAG_SECURE to block screenshots, screen recording, and split-screen thumbnailing
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        
        encryptedStorage = EncryptedStorage(this)
        onboardingPreferences = OnboardingPreferences(this)
        // Created after encryptedStorage because the billing manager is given that instance.
        billingManager = BillingManager(this, encryptedStorage, lifecycleScope)

        // Supplies the stored JWT to RetrofitClient
        RetrofitClient.jwtTokenProvider = { encryptedStorage.getJwtToken() }

        setContent {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color.White
            ) {
                XG8Theme {
                    // Constructs the content object and invokes it right away inside the theme.
                    MainActivityContent(activity = this)()
                }
            }
        }
    }
}
