/*
 * Gives the onboarding pager its fixed page count of three.
 */
package app.xg8.passkeeper.ui.screens

internal object OnboardingPageCount : () -> Int {
    override fun invoke(): Int = 3
}
