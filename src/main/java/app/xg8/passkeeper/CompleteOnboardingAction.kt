package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class CompleteOnboardingAction(
    private val activity: MainActivity,
    private val currentScreen: MutableState<Screen>
) : () -> Unit {
    override fun invoke() {
        activity.onboardingPreferences.setOnboardingCompleted(true)
        currentScreen.value = Screen.LOGIN
    }
}
