/*
 * Launches the app on a first start, pages through onboarding to the login screen, and checks that
 * completion is stored so that the second launch goes straight to login.
 */
package app.xg8.passkeeper

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import app.xg8.passkeeper.data.preferences.OnboardingPreferences
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun firstStartShowsOnboardingAndFinishingItShowsLoginOnce() {
        // Reading the lazy server starts it and sets the server URL property, so the app is
        // pointed at it before MainActivity launches.
        TestVault.server
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.click("Next")
            compose.click("Next")
            compose.click("Get Started")
            compose.waitForText("Unlock Vault")
        }
        assertTrue(OnboardingPreferences(TestVault.context).isOnboardingCompleted())
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Unlock Vault")
            assertTrue(compose.hasNoText("Get Started"))
        }
    }
}
