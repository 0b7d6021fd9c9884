/*
 * Draws one onboarding pager page by passing the page index and context to OnboardingPageCard.
 */
package app.xg8.passkeeper.ui.screens

import android.content.Context
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

@Composable
internal fun PagerScope.OnboardingPagerPage(
    page: Int,
    context: Context
) {
    OnboardingPageCard(page = page, context = context)
}
