/*
 * Callable for the onboarding button: on the last page it finishes onboarding, otherwise it
 * scrolls the pager forward one page.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OnboardingAdvanceAction(
    private val isLastPage: Boolean,
    private val onFinishOnboarding: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState
) : () -> Unit {
    override fun invoke() {
        if (isLastPage) {
            onFinishOnboarding()
        } else {
            // animateScrollToPage suspends, so it must run in the provided coroutine scope.
            coroutineScope.launch {
                pagerState.animateScrollToPage(pagerState.currentPage + 1)
            }
        }
    }
}
